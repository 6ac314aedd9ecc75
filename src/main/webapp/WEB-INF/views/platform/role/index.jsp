<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色管理</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>角色管理</h1>
<form id="search" onsubmit="search(); return false;">
	角色名称 <input name="roleName"> 角色关键字 <input name="roleKey"> <button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/roleAction/addView'">新增</button>
	<button onclick="location.href = App.ctx + '/roleAction/editView?id=' + one()">编辑</button>
	<button onclick="location.href = App.ctx + '/roleAction/roleFuncView?id=' + one()">功能点</button>
	<button onclick="App.post('/roleAction/delRole', {ids: App.checked('roles')}).then(function (r) { App.show(r); search(); })">删除</button>
	<button onclick="location.href = App.ctx + '/roleAction/export?ids=' + encodeURIComponent(App.checked('roles'))">导出选中</button></p>
<table id="roles" border="1"></table>
<p><button onclick="App.turn('roles', '/roleAction/queryRoles', cols, -1)">上一页</button> <span id="roles-page"></span> <button onclick="App.turn('roles', '/roleAction/queryRoles', cols, 1)">下一页</button></p>
<form id="imp" onsubmit="App.submit(this, '/roleAction/import').then(function (r) { App.show(r); search(); }); return false;">
	导入 <input type="file" name="filedata" required> <button type="submit">导入</button>
</form>
<h2>我可用的角色</h2>
<table id="mine" border="1"></table>
<p id="msg"></p>
<script>
var cols = ['roleName', 'roleKey', 'isDefault', 'id'];
function one() { return App.checked('roles').split(',')[0]; }
function search() {
	var p = App.fields(document.getElementById('search'));
	document.getElementById('roles').page = 1;
	App.grid('roles', '/roleAction/queryRoles', cols, p);
	App.grid('mine', '/roleAction/queryRolesInUser', cols, {filter: JSON.stringify(p)});
}
search();
</script>
</body>
</html>
