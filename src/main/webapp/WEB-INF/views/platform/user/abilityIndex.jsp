<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户能力</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>用户能力</h1>
<form id="search" onsubmit="search(); return false;">
	用户名 <input name="userName"> 登录名 <input name="loginName"> <button type="submit">查询</button>
</form>
<table id="users" border="1"></table>
<p><button onclick="App.turn('users', url, cols, -1)">上一页</button> <span id="users-page"></span> <button onclick="App.turn('users', url, cols, 1)">下一页</button></p>
<p>能力id <input id="abilityId">
	<button onclick="App.post('/userAbilityAct/addUserToAbility', {abilityId: document.getElementById('abilityId').value, userIds: App.checked('users')}).then(App.show)">将选中用户加入能力</button></p>
<p id="msg"></p>
<script>
var url = '/userAction/queryForList', cols = ['loginName', 'userName', 'id'];
function search() {
	document.getElementById('users').page = 1;
	App.grid('users', url, cols, App.fields(document.getElementById('search')));
}
search();
</script>
</body>
</html>
