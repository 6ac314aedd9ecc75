<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>操作权限</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>操作权限</h1>
<p>功能点id <span id="funcPointId"><c:out value="${funcPointId}"/></span> <a href="${pageContext.request.contextPath}/funcPointAction/indexView">返回</a></p>
<form id="search" onsubmit="search(); return false;">
	名称 <input name="name"> 编码 <input name="code"> <button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/optAuthAction/addView?funcPointId=' + encodeURIComponent(fp)">新增</button>
	<button onclick="location.href = App.ctx + '/optAuthAction/editView?id=' + one()">编辑</button>
	<button onclick="location.href = App.ctx + '/optAuthAction/roleAuthView?id=' + one()">授权角色</button>
	<button onclick="App.post('/optAuthAction/delete', {ids: App.checked('auths')}).then(function (r) { App.show(r); search(); })">删除</button></p>
<p>角色id <input id="roleId"> <button onclick="toRole('/optAuthAction/setInRole')">选中授予该角色</button>
	<button onclick="toRole('/optAuthAction/removeFromRole')">选中从该角色移除</button></p>
<table id="auths" border="1"></table>
<p><button onclick="App.turn('auths', url, cols, -1)">上一页</button> <span id="auths-page"></span> <button onclick="App.turn('auths', url, cols, 1)">下一页</button></p>
<h2>批量新增</h2>
<form onsubmit="addBatch(this); return false;">
	<p>每行一项：编码,名称</p>
	<textarea name="lines" rows="6" cols="50"></textarea>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var fp = document.getElementById('funcPointId').textContent, url = '/optAuthAction/queryInFuncPoint', cols = ['name', 'code', 'id'];
function one() { return App.checked('auths').split(',')[0]; }
function search() {
	var p = App.fields(document.getElementById('search'));
	p.funcPointId = fp;
	document.getElementById('auths').page = 1;
	App.grid('auths', url, cols, p);
}
function toRole(u) {
	App.post(u, {ids: App.checked('auths'), roleId: document.getElementById('roleId').value}).then(App.show);
}
function addBatch(form) {
	var items = form.elements.lines.value.split('\n').filter(function (l) { return l.trim(); });
	var results = [];
	items.reduce(function (p, line) {
		var parts = line.split(',');
		return p.then(function () {
			return App.post('/optAuthAction/save', {funcPointId: fp, code: parts[0].trim(), name: (parts[1] || parts[0]).trim()})
				.then(function (r) { results.push(parts[0] + ': ' + (r.success ? '成功' : r.msg)); });
		});
	}, Promise.resolve()).then(function () { App.show(results.join('; ')); search(); });
}
search();
</script>
</body>
</html>
