<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色功能点</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>角色功能点</h1>
<p>角色id <span id="roleId"><c:out value="${roleId}"/></span> <a href="${pageContext.request.contextPath}/roleAction/indexView">返回</a></p>
<h2>已分配</h2>
<p><button onclick="act('/funcPointAction/removeFromRole', 'inRole')">移除选中</button></p>
<table id="inRole" border="1"></table>
<h2>未分配</h2>
<p><button onclick="act('/funcPointAction/setInToRole', 'notInRole')">分配选中</button></p>
<table id="notInRole" border="1"></table>
<p id="msg"></p>
<script>
var roleId = document.getElementById('roleId').textContent, cols = ['name', 'url', 'id'];
function load() {
	App.grid('inRole', '/funcPointAction/queryFuncPointsInRole', cols, {roleId: roleId, pageSize: 100});
	App.grid('notInRole', '/funcPointAction/queryFuncPointsNotInRole', cols, {roleId: roleId, pageSize: 100});
}
function act(url, table) {
	App.post(url, {ids: App.checked(table), roleId: roleId}).then(function (r) { App.show(r); load(); });
}
load();
</script>
</body>
</html>
