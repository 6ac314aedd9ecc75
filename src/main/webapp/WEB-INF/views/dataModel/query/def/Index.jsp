<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询定义</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>查询定义</h1>
<form id="searchForm" onsubmit="load(); return false;">
	<label>分组 <input name="dataModelGroupCode" value="${param.dataModelGroupCode}"></label>
	<label>标题 <input name="title"></label>
	<button type="submit">查询</button>
</form>
<p>
	<a href="${pageContext.request.contextPath}/queryDefAction/queryDefEditView">新增</a>
	<button onclick="open1('/queryDefAction/queryDefEditView?id=')">编辑</button>
	<button onclick="del()">删除</button>
	<button onclick="open1('/queryDefAction/viewColumnView?id=')">展示列</button>
	<button onclick="open1('/queryDefAction/searchColumn?id=')">查询字段</button>
	<button onclick="open1('/queryDefAction/scriptDefFormView?id=')">脚本</button>
	<button onclick="run()">运行</button>
	<button onclick="if (App.checked('grid')) location.href = App.ctx + '/queryDefAction/export?ids=' + App.checked('grid')">导出</button>
</p>
<table id="grid" border="1"></table>
<p><span id="grid-page"></span> <button onclick="App.turn('grid', url, cols, -1)">上一页</button> <button onclick="App.turn('grid', url, cols, 1)">下一页</button></p>
<form id="findForm" onsubmit="find(); return false;">
	<label>按编码查找 <input name="code"></label> <button type="submit">查找</button>
</form>
<form id="importForm" onsubmit="App.submit(this).then(function (r) { App.show(r); load(); }); return false;" action="/queryDefAction/import">
	<label>导入 <input type="file" name="filedata"></label>
	<label>分组 <input name="dataModelGroupCode"></label>
	<button type="submit">导入</button>
</form>
<pre id="msg"></pre>
<script>
var url = '/queryDefAction/loadQueryDefs', cols = ['code', 'title', 'viewType', 'dataModelGroupCode', 'funcPointId'];
function load() {
	var o = App.fields(document.getElementById('searchForm'));
	document.getElementById('grid').page = 1;
	App.grid('grid', url, cols, {dataModelGroupCode: o.dataModelGroupCode, filter: JSON.stringify({title: o.title})});
}
function one() {
	var ids = App.checked('grid').split(',');
	if (ids.length != 1 || !ids[0]) { App.show('请选择一条'); return null; }
	return ids[0];
}
function open1(path) { var id = one(); if (id) location.href = App.ctx + path + id; }
function del() {
	var ids = App.checked('grid');
	if (ids && confirm('删除?')) App.post('/queryDefAction/delQueryDefByIds', {ids: ids}).then(App.show).then(load);
}
function run() {
	var id = one();
	if (id) App.post('/queryDefAction/findQueryDefById', {id: id}).then(function (q) { location.href = App.ctx + '/queryDefAction/tplView.do?code=' + encodeURIComponent(q.code); });
}
function find() {
	App.post('/queryDefAction/findQueryDefByCode', {code: document.getElementById('findForm').elements.code.value, withStruts: true}).then(App.show);
}
load();
</script>
</body>
</html>
