<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>登录</h1>
<form id="loginForm" onsubmit="login(); return false;">
	<p><label>用户名 <input name="loginName"></label></p>
	<p><label>密码 <input name="password" type="password"></label></p>
	<p><label>验证码 <input name="captcha"></label>
		<img id="captchaImg" src="${pageContext.request.contextPath}/captcha.jpg" alt="captcha" onclick="this.src='${pageContext.request.contextPath}/captcha.jpg?'+Date.now()"></p>
	<p><label><input type="checkbox" name="canRememberMe" value="true"> 记住我</label></p>
	<p><button type="submit">登录</button> <a href="${pageContext.request.contextPath}/user/remLogin">以记住的用户登录</a></p>
</form>
<p id="msg">${error}${param.error}</p>
<script>
function login() {
	var f = document.getElementById('loginForm');
	var o = App.fields(f);
	App.post('/jsonLogin', {code: App.b64({loginName: o.loginName, password: o.password, captcha: o.captcha}),
			canRememberMe: f.elements.canRememberMe.checked}).then(function (res) {
		if (res.state == 1) location.href = App.ctx + '/main';
		else if (res.state == 4) location.href = App.ctx + '/toSelectOrg';
		else { App.show(res.desc); document.getElementById('captchaImg').click(); }
	});
}
</script>
</body>
</html>
