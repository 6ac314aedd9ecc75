<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据模型</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据模型</h1>
<form id="findForm" onsubmit="find(); return false;">
	<label>分组 <select name="dataModelGroupCode" onchange="find()"><option value="">全部</option></select></label>
	<label>编码 <input name="code"></label> <label>名称 <input name="name"></label> <button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/dataModelDefAct/editView'">新增</button>
	<button onclick="edit()">修改/字段</button>
	<button onclick="each('/dataModelDefAct/buildToPhy', 'id')">生成物理表</button>
	<button onclick="del('/dataModelDefAct/delDefs', '删除选中模型的定义和物理表？')">删除</button>
	<button onclick="del('/dataModelDefAct/delDefInfos', '只删除选中模型的定义？')">删除定义</button>
	<button onclick="del('/dataModelDefAct/delPhyInfos', '只删除选中模型的物理表？')">删除物理表</button>
	<button onclick="struts()">结构</button>
	<button onclick="form('editTpl')">表单</button>
	<button onclick="form('viewTpl')">查看表单</button>
	<button onclick="exp()">导出</button></p>
<table id="dmGrid" border="1"></table>
<p><button onclick="App.turn('dmGrid', URL, COLS, -1)">上一页</button> <span id="dmGrid-page"></span>
	<button onclick="App.turn('dmGrid', URL, COLS, 1)">下一页</button></p>
<form id="importForm" onsubmit="imp(); return false;">
	导入：<input type="file" name="filedata"> <label>导入到分组 <select name="dataModelGroupCode"><option value="">原分组</option></select></label>
	<button type="submit">导入</button>
</form>
<p id="msg"></p>
<pre id="struts"></pre>
<script>
var URL = '/dataModelDefAct/queryDefs', COLS = ['code', 'name', 'dataModelGroupCode', 'hasBuilt', 'isTree', 'isFlow'];
var findForm = document.getElementById('findForm');
function find() {
	var f = App.fields(findForm);
	document.getElementById('dmGrid').page = 1;
	App.grid('dmGrid', URL, COLS, {dataModelGroupCode: f.dataModelGroupCode, filter: JSON.stringify({code: f.code, name: f.name})});
}
function reload() { App.grid('dmGrid', URL, COLS); }
function rowOf(id) { return document.querySelector('#dmGrid input[value="' + id + '"]').closest('tr'); }
function first() { return App.checked('dmGrid').split(',')[0]; }
function codeOf(id) { return rowOf(id).cells[1].textContent; }
function edit() { var id = first(); if (id) location.href = App.ctx + '/dataModelDefAct/editView?id=' + id; }
function each(url, name) {
	var ids = App.checked('dmGrid').split(',').filter(Boolean);
	ids.reduce(function (p, id) { return p.then(function () { var o = {}; o[name] = id; return App.post(url, o).then(App.show); }); }, Promise.resolve()).then(reload);
}
function del(url, text) {
	var ids = App.checked('dmGrid');
	if (ids && confirm(text)) App.post(url, {ids: ids}).then(App.show).then(reload);
}
function struts() {
	var id = first();
	if (id) App.post('/dataModelDefAct/findStrutsByCode', {code: codeOf(id)}).then(function (d) { document.getElementById('struts').textContent = JSON.stringify(d, null, 2); });
}
function form(view) {
	var codes = App.checked('dmGrid').split(',').filter(Boolean).map(codeOf).join(',');
	if (codes) location.href = App.ctx + '/dataModelDefAct/' + view + '?dms=' + codes;
}
function exp() { var ids = App.checked('dmGrid'); if (ids) location.href = App.ctx + '/dataModelDefAct/export?ids=' + ids; }
function imp() { App.submit(document.getElementById('importForm'), '/dataModelDefAct/import').then(App.show).then(reload); }
App.post('/dataDicAction/queryDataDicItems', {dataDicCode: 'DATAMODEL_GROUP'}).then(function (items) {
	document.querySelectorAll('select[name=dataModelGroupCode]').forEach(function (s) {
		(items || []).forEach(function (i) { s.add(new Option(i.name, i.code)); });
	});
});
App.grid('dmGrid', URL, COLS);
</script>
</body>
</html>
