<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择组织</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>选择组织</h1>
<ul id="orgs"></ul>
<script>
App.post('/userAction/findCurrentUser').then(function (u) {
	document.getElementById('orgs').innerHTML = (u.orgs || []).map(function (o) {
		return '<li><a href="' + App.ctx + '/user/loginOrg?orgId=' + o.id + '">' + o.name + '</a></li>';
	}).join('');
});
</script>
</body>
</html>
