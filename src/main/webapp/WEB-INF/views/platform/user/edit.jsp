<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑用户</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编辑用户</h1>
<form id="user" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="onlineState" value="0">
	<p><label>登录名 <input name="loginName" required></label></p>
	<p><label>用户名 <input name="userName" required></label></p>
	<p><label>密码 <input name="password" type="password"></label> （编辑时留空则不修改）</p>
	<p><label>启用 <select name="enabled"><option value="1">是</option><option value="0">否</option></select></label>
		<label>锁定 <select name="locked"><option value="0">否</option><option value="1">是</option></select></label></p>
	<p><label>所属机构id <input name="orgId" value="<c:out value="${param.orgId}"/>"></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/userAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('user');
function save() {
	var u = App.fields(form), orgId = u.orgId;
	delete u.orgId;
	if (!u.password) delete u.password;
	App.post('/userAction/saveUser', {code: App.b64(u), orgId: orgId}).then(function (res) {
		App.show(res);
		if (res.success) form.elements.id.value = res.obj.id;
	});
}
var id = new URLSearchParams(location.search).get('id');
if (id) App.post('/userAction/getUserById', {id: id}).then(function (u) {
	App.fill(form, u);
	form.elements.password.value = '';
});
</script>
</body>
</html>
