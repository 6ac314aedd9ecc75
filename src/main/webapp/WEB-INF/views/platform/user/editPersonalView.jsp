<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>个人信息</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>个人信息</h1>
<form id="me" onsubmit="save(); return false;">
	<input type="hidden" name="id">
	<p><label>登录名 <input name="loginName" readonly></label></p>
	<p><label>用户名 <input name="userName" required></label></p>
	<p><label>新密码 <input name="password" type="password"></label> （留空则不修改）</p>
	<p><button type="submit">保存</button> （保存后需重新登录）</p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('me');
function save() {
	var u = App.fields(form);
	if (!u.password) delete u.password;
	App.post('/userAction/savePersonalInfo', {code: App.b64(u)}).then(function (res) {
		App.show(res);
		if (res.success) top.location.href = App.ctx + '/index';
	});
}
App.post('/userAction/findCurrentUser').then(function (u) {
	App.fill(form, {id: u.id, loginName: u.loginName, userName: u.userName});
});
</script>
</body>
</html>
