<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据模型</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据模型</h1>
<p><a href="${pageContext.request.contextPath}/dataModelDefAct/indexView">返回列表</a></p>
<form id="dmForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="hasBuilt"><input type="hidden" name="storageMode">
	<p><label>编码（表名，如 DM_XXX） <input name="code"></label></p>
	<p><label>名称 <input name="name"></label></p>
	<p><label>分组 <select name="dataModelGroupCode"></select></label></p>
	<p><label>树形 <select name="isTree"><option value="0">否</option><option value="1">是</option></select></label>
		<label>流程 <select name="isFlow"><option value="0">否</option><option value="1">是</option></select></label></p>
	<p><button type="submit">保存</button> 已生成物理表：<span id="built"></span>
		<button type="button" onclick="build()">生成物理表</button>
		<button type="button" onclick="openForm()">表单</button></p>
</form>
<div id="more" hidden>
<h2>字段</h2>
<p><button onclick="location.href = App.ctx + '/dataModelFieldDefAct/editView?dataModelId=' + dmId()">新增字段</button>
	<button onclick="editField()">修改</button>
	<button onclick="delFields()">删除</button>
	<button onclick="sort('up')">上移</button>
	<button onclick="sort('down')">下移</button>
	<label>序号 <input id="sn" size="14"></label> <button onclick="updateSn()">设置序号</button></p>
<table id="fieldGrid" border="1"></table>
<p><button onclick="App.turn('fieldGrid', FURL, FCOLS, -1)">上一页</button> <span id="fieldGrid-page"></span>
	<button onclick="App.turn('fieldGrid', FURL, FCOLS, 1)">下一页</button></p>
<h2>事件</h2>
<form id="eventForm" onsubmit="saveEvent(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="dataModelId">
	<label>拦截器（Spring bean 名） <input name="beanName"></label>
	<button type="submit">绑定</button> <button type="button" onclick="delEvent()">解除</button>
</form>
</div>
<p id="msg"></p>
<script>
var form = document.getElementById('dmForm'), eventForm = document.getElementById('eventForm');
var FURL = '/dataModelFieldDefAct/query', FCOLS = ['code', 'name', 'type', 'size', 'scale', 'controlType', 'relDataModelCode', 'sn'];
var fields = [];
function dmId() { return form.elements.id.value; }
function show(d) {
	if (!d || !d.id) return;
	App.fill(form, d);
	document.getElementById('built').textContent = d.hasBuilt == 1 ? '是' : '否';
	document.getElementById('more').hidden = false;
	App.grid('fieldGrid', FURL, FCOLS, {dataModelId: d.id, pageSize: 50}).then(function (res) { fields = res.rows || []; });
	App.post('/dataEventAct/findByDataModelId', {dataModelId: d.id}).then(function (e) { App.fill(eventForm, e && e.id ? e : {dataModelId: d.id}); });
}
function load(id) { return App.post('/dataModelDefAct/findById', {id: id}).then(show); }
function save() {
	var o = App.fields(form);
	for (var k in o) if (o[k] === '') delete o[k];
	App.post('/dataModelDefAct/save', o).then(function (res) {
		App.show(res);
		if (res.success) App.post('/dataModelDefAct/findStrutsByCode', {code: form.elements.code.value}).then(show);
	});
}
function build() { App.post('/dataModelDefAct/buildToPhy', {id: dmId()}).then(App.show).then(function () { load(dmId()); }); }
function openForm() { location.href = App.ctx + '/dataModelDefAct/editTpl?dms=' + form.elements.code.value; }
function first() { return App.checked('fieldGrid').split(',')[0]; }
function fieldOf(id) { return fields.find(function (f) { return f.id == id; }); }
function editField() { var id = first(); if (id) location.href = App.ctx + '/dataModelFieldDefAct/editView?dataModelId=' + dmId() + '&id=' + id; }
function delFields() {
	var ids = App.checked('fieldGrid');
	if (ids && confirm('删除选中的字段？已生成物理表时同时删除列。')) App.post('/dataModelFieldDefAct/delByIds', {ids: ids}).then(App.show).then(function () { load(dmId()); });
}
function sort(action) {
	var f = fieldOf(first());
	if (f) App.post('/dataModelFieldDefAct/sort', {id: f.id, index: f.sn, action: action}).then(App.show).then(function () { load(dmId()); });
}
function updateSn() {
	var id = first();
	if (id) App.post('/dataModelFieldDefAct/updateSn', {id: id, sn: document.getElementById('sn').value}).then(App.show).then(function () { load(dmId()); });
}
function saveEvent() {
	App.post('/dataEventAct/save', App.fields(eventForm)).then(App.show).then(function () {
		App.post('/dataEventAct/findByDataModelId', {dataModelId: dmId()}).then(function (e) { App.fill(eventForm, e); });
	});
}
function delEvent() {
	App.post('/dataEventAct/delByDataModelId', {dataModelId: dmId()}).then(App.show).then(function () { App.fill(eventForm, {id: '', beanName: ''}); });
}
App.post('/dataDicAction/queryDataDicItems', {dataDicCode: 'DATAMODEL_GROUP'}).then(function (items) {
	(items || []).forEach(function (i) { form.elements.dataModelGroupCode.add(new Option(i.name, i.code)); });
	var id = new URLSearchParams(location.search).get('id');
	if (id) load(id);
});
</script>
</body>
</html>
