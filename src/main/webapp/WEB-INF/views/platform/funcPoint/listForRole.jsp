<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色功能点授权</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>角色功能点授权</h1>
<form id="search" onsubmit="load(); return false;">
	角色id <input name="roleId" value="<c:out value="${param.roleId}"/>" required> 功能点名称 <input name="name"> <button type="submit">查询</button>
</form>
<h2>已授予（含该角色的操作权限）</h2>
<p><button onclick="act('/funcPointAction/removeFromRole', 'inRole')">移除选中</button></p>
<table id="inRole" border="1"></table>
<p><button onclick="App.turn('inRole', '/funcPointAction/queryFuncPointsInRole', inCols, -1)">上一页</button> <span id="inRole-page"></span> <button onclick="App.turn('inRole', '/funcPointAction/queryFuncPointsInRole', inCols, 1)">下一页</button></p>
<h2>未授予</h2>
<p><button onclick="act('/funcPointAction/setInToRole', 'notInRole')">授予选中</button></p>
<table id="notInRole" border="1"></table>
<p><button onclick="App.turn('notInRole', '/funcPointAction/queryFuncPointsNotInRole', cols, -1)">上一页</button> <span id="notInRole-page"></span> <button onclick="App.turn('notInRole', '/funcPointAction/queryFuncPointsNotInRole', cols, 1)">下一页</button></p>
<p id="msg"></p>
<script>
var cols = ['name', 'url', 'id'], inCols = ['name', 'url', 'auths', 'id'];
function roleId() { return document.getElementById('search').elements.roleId.value; }
function load() {
	var f = App.fields(document.getElementById('search'));
	['inRole', 'notInRole'].forEach(function (t) { document.getElementById(t).page = 1; });
	App.grid('inRole', '/funcPointAction/queryFuncPointsInRole', inCols, {roleId: f.roleId}).then(function (res) {
		// 该角色在各功能点上的操作权限
		var rows = (res && res.rows) || [], trs = document.querySelectorAll('#inRole tr');
		rows.forEach(function (r, i) {
			trs[i + 1].cells[3].textContent = (r.optAuths || []).map(function (a) { return a.code; }).join(',');
		});
	});
	App.grid('notInRole', '/funcPointAction/queryFuncPointsNotInRole', cols, {roleId: f.roleId, filter: JSON.stringify({name: f.name})});
}
function act(url, table) {
	App.post(url, {ids: App.checked(table), roleId: roleId()}).then(function (r) { App.show(r); load(); });
}
if (roleId()) load();
</script>
</body>
</html>
