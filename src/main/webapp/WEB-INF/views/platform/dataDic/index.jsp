<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据字典</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据字典</h1>
<form id="searchForm" onsubmit="load(); return false;">
	<label>编码 <input name="code"></label> <label>名称 <input name="name"></label> <label>字典属性 <input name="dataDicAttr"></label>
	<button type="submit">查询</button>
	<button type="button" onclick="location.href = App.ctx + '/dataDicAction/dataDicEditView'">新增</button>
	<button type="button" onclick="go('/dataDicAction/dataDicEditView')">修改</button>
	<button type="button" onclick="go('/dataDicAction/dataDicAttrEditView')">字典属性</button>
	<button type="button" onclick="del()">删除</button>
	<button type="button" onclick="exp()">导出</button>
	<button type="button" onclick="items()">字典项</button>
</form>
<table id="dicGrid" border="1"></table>
<p><button onclick="App.turn('dicGrid', URL, COLS, -1)">上一页</button> <span id="dicGrid-page"></span>
	<button onclick="App.turn('dicGrid', URL, COLS, 1)">下一页</button></p>
<form id="importForm" onsubmit="imp(); return false;">
	<label>导入 <input type="file" name="filedata"></label> <button type="submit">导入</button>
</form>
<p id="msg"></p>

<div id="itemPart" style="display:none">
	<h2>字典项：<span id="dicName"></span> <span id="path"></span></h2>
	<form id="itemSearch" onsubmit="loadItems(); return false;">
		<label>编码 <input name="code"></label> <label>名称 <input name="name"></label>
		<button type="submit">查询</button>
		<button type="button" onclick="location.href = App.ctx + '/dataDicAction/dataDicItemEditView?dataDicId=' + dic.id + '&pid=' + pid">新增</button>
		<button type="button" onclick="editItem()">修改</button>
		<button type="button" onclick="delItems()">删除</button>
		<button type="button" onclick="down()">下级</button>
		<button type="button" onclick="up()">上级</button>
		<button type="button" onclick="location.href = App.ctx + '/dataDicAction/dataDicItemSortView?dataDicId=' + dic.id + '&pid=' + pid">排序</button>
		<button type="button" onclick="tree()">整棵树</button>
	</form>
	<table id="itemGrid" border="1"></table>
	<p><button onclick="App.turn('itemGrid', IURL, ICOLS, -1)">上一页</button> <span id="itemGrid-page"></span>
		<button onclick="App.turn('itemGrid', IURL, ICOLS, 1)">下一页</button></p>
	<ul id="tree"></ul>
</div>
<script>
var URL = '/dataDicAction/queryDataDics', COLS = ['code', 'name', 'dataDicAttr'];
var IURL = '/dataDicAction/queryDataDicItemTreeGrid', ICOLS = ['code', 'name', 'value', 'level', 'childrenSize'];
var dic = null, pid = '-1', trail = [];
function load() {
	var o = App.fields(document.getElementById('searchForm'));
	document.getElementById('dicGrid').page = 1;
	App.grid('dicGrid', URL, COLS, {dataDicAttr: o.dataDicAttr, filter: JSON.stringify({code: o.code, name: o.name})});
}
function first(grid) { return App.checked(grid).split(',')[0]; }
function go(url) { var id = first('dicGrid'); if (id) location.href = App.ctx + url + '?id=' + id; }
function del() {
	var ids = App.checked('dicGrid');
	if (ids && confirm('删除选中的数据字典？')) App.post('/dataDicAction/delDataDics', {ids: ids}).then(App.show).then(load);
}
function exp() { var ids = App.checked('dicGrid'); if (ids) location.href = App.ctx + '/dataDicAction/export?ids=' + ids; }
function imp() { App.submit(document.getElementById('importForm'), '/dataDicAction/import').then(App.show).then(load); }
function items() {
	var id = first('dicGrid');
	if (!id) return;
	App.post('/dataDicAction/findDataDicById', {id: id}).then(function (d) {
		dic = d; pid = '-1'; trail = [];
		document.getElementById('dicName').textContent = d.name + ' (' + d.code + ')';
		document.getElementById('itemPart').style.display = '';
		loadItems();
	});
}
function loadItems() {
	var o = App.fields(document.getElementById('itemSearch'));
	document.getElementById('path').textContent = trail.map(function (t) { return t.name; }).join(' / ');
	document.getElementById('itemGrid').page = 1;
	App.grid('itemGrid', IURL, ICOLS, {dataDicId: dic.id, pid: pid, level: trail.length, code: o.code, name: o.name});
}
function editItem() { var id = first('itemGrid'); if (id) location.href = App.ctx + '/dataDicAction/dataDicItemEditView?id=' + id; }
function delItems() {
	var ids = App.checked('itemGrid');
	if (ids && confirm('删除选中的字典项？')) App.post('/dataDicAction/delDataDicItems', {ids: ids}).then(App.show).then(loadItems);
}
function down() {
	var id = first('itemGrid');
	if (!id) return;
	App.post('/dataDicAction/findDataDicItemById', {id: id}).then(function (it) { trail.push(it); pid = it.id; loadItems(); });
}
function up() { trail.pop(); pid = trail.length ? trail[trail.length - 1].id : '-1'; loadItems(); }
function render(list) {
	return (list || []).map(function (it) {
		return '<li>' + it.code + ' ' + it.name + (it.children ? '<ul>' + render(it.children) + '</ul>' : '') + '</li>';
	}).join('');
}
function tree() {
	App.post('/dataDicAction/queryItemTree', {dataDicId: dic.id}).then(function (list) { document.getElementById('tree').innerHTML = render(list); });
}
load();
</script>
</body>
</html>
