<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户管理</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>用户管理</h1>
<p>当前用户：<span id="me"></span>
	在线状态 <select id="state" onchange="App.post('/userAction/updateOnlineState', {state: this.value}).then(App.show)"><option value="0">离线</option><option value="1">在线</option><option value="2">忙碌</option></select>
	<a href="${pageContext.request.contextPath}/userAction/editPersonalView">个人信息</a></p>
<form id="search" onsubmit="search(); return false;">
	用户名 <input name="userName"> 登录名 <input name="loginName">
	机构id <input name="orgId"> 角色id <input name="roleId">
	<button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/userAction/editView?orgId=' + (document.getElementById('search').elements.orgId.value)">新增</button>
	<button onclick="edit()">编辑</button>
	<button onclick="act('/userAction/delUser', {ids: App.checked('users')})">删除</button>
	<button onclick="act('/userAction/unlock', {datas: App.b64({id: one()})})">解锁</button>
	<button onclick="act('/userAction/removeUserFromOrg', {orgId: val('orgId'), ids: App.checked('users')})">移出查询的机构</button>
	<button onclick="act('/userAction/removeUserFromRole', {roleId: val('roleId'), userIds: App.checked('users')})">移出查询的角色</button></p>
<table id="users" border="1"></table>
<p><button onclick="App.turn('users', url, cols, -1)">上一页</button> <span id="users-page"></span> <button onclick="App.turn('users', url, cols, 1)">下一页</button></p>
<p>按id查询 <input id="ids" placeholder="id1,id2"> <button onclick="App.grid('users', '/userAction/queryByIds', cols, {ids: document.getElementById('ids').value})">查询</button></p>

<h2>用户 <span id="linkUser"></span> 的角色与机构 <button onclick="linkUser = one(); loadLinks()">查看选中用户</button></h2>
<p>角色id <input id="roleIds" placeholder="id1,id2">
	<button onclick="link('/userAction/saveUserRole', {userId: linkUser, roleIds: document.getElementById('roleIds').value})">添加角色</button>
	<button onclick="link('/userAction/removeUserRole', {userId: linkUser, roleIds: App.checked('userRoles')})">移除选中角色</button></p>
<table id="userRoles" border="1"></table>
<p>机构id <input id="orgIds" placeholder="id1,id2">
	<button onclick="link('/userAction/saveUserOrg', {userId: linkUser, orgIds: document.getElementById('orgIds').value})">添加机构</button>
	<button onclick="link('/userAction/removeUserOrg', {userId: linkUser, orgIds: App.checked('userOrgs')})">移除选中机构</button></p>
<table id="userOrgs" border="1"></table>
<p id="msg"></p>
<script>
var cols = ['loginName', 'userName', 'enabled', 'locked', 'onlineState', 'id'];
var url = '/userAction/queryForList', linkUser = '';
function val(name) { return document.getElementById('search').elements[name].value; }
function search() {
	var p = App.fields(document.getElementById('search'));
	url = p.orgId ? '/userAction/queryByOrgId' : p.roleId ? '/userAction/queryByRoleId' : '/userAction/queryForList';
	document.getElementById('users').page = 1;
	App.grid('users', url, cols, p);
}
function one() { return App.checked('users').split(',')[0]; }
function edit() { location.href = App.ctx + '/userAction/editView?id=' + one(); }
function loadLinks() {
	document.getElementById('linkUser').textContent = linkUser;
	App.grid('userRoles', '/userAction/queryUserRoles', ['roleName', 'roleKey', 'id'], {userId: linkUser});
	App.grid('userOrgs', '/userAction/queryUserOrgs', ['name', 'code', 'id'], {userId: linkUser});
}
function act(u, p) {
	App.post(u, p).then(function (res) { App.show(res); search(); });
}
function link(u, p) {
	App.post(u, p).then(function (res) { App.show(res); loadLinks(); });
}
App.post('/userAction/findCurrentUser').then(function (u) {
	document.getElementById('me').textContent = u.userName + ' (' + u.loginName + ')';
	document.getElementById('state').value = u.onlineState == null ? 0 : u.onlineState;
});
search();
</script>
</body>
</html>
