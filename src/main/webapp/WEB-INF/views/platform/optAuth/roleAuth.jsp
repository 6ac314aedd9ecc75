<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>操作权限授权角色</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>操作权限授权角色</h1>
<p>操作权限 <span id="authId"><c:out value="${authId}"/></span> <span id="auth"></span></p>
<h2>拥有该权限的角色</h2>
<p><button onclick="remove()">从选中角色移除</button></p>
<table id="holders" border="1"></table>
<h2>全部角色</h2>
<p><button onclick="act('/optAuthAction/setInRoles')">追加授予选中角色</button>
	<button onclick="act('/optAuthAction/setRoles')">仅授予选中角色</button></p>
<table id="roles" border="1"></table>
<p><button onclick="App.turn('roles', '/roleAction/queryRoles', cols, -1)">上一页</button> <span id="roles-page"></span> <button onclick="App.turn('roles', '/roleAction/queryRoles', cols, 1)">下一页</button></p>
<p id="msg"></p>
<script>
var authId = document.getElementById('authId').textContent, cols = ['roleName', 'roleKey', 'id'];
App.post('/optAuthAction/getById', {id: authId}).then(function (a) { document.getElementById('auth').textContent = a.name + ' ' + a.code; });
function load() {
	App.grid('holders', '/optAuthAction/loadRoles', cols, {id: authId});
	App.grid('roles', '/roleAction/queryRoles', cols, {});
}
function act(url) {
	App.post(url, {id: authId, roleIds: App.checked('roles')}).then(function (r) { App.show(r); load(); });
}
function remove() {
	var ids = App.checked('holders').split(',').filter(Boolean);
	Promise.all(ids.map(function (roleId) { return App.post('/optAuthAction/removeFromRole', {ids: authId, roleId: roleId}); }))
		.then(function (r) { App.show(r); load(); });
}
load();
</script>
</body>
</html>
