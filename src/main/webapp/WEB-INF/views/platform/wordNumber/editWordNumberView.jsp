<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码规则</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码规则</h1>
<p><a href="${pageContext.request.contextPath}/wordNumberAct/indexView">返回列表</a></p>
<form id="wnForm" onsubmit="save(); return false;">
	<input type="hidden" name="id">
	<p><label>标识 <input name="code"></label></p>
	<p><label>名称 <input name="title"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<div id="elements" style="display:none">
	<h2>编码要素</h2>
	<p><select id="newType">
			<option value="1">1 字符</option><option value="2">2 流水号</option><option value="3">3 日期</option>
			<option value="4">4 行政区划</option><option value="5">5 组织机构代码</option><option value="6">6 自定义标识</option>
			<option value="7">7</option>
		</select>
		<button onclick="location.href = App.ctx + '/wordNumberAct/editEleForType' + document.getElementById('newType').value + '?wnId=' + wnId">新增要素</button>
		<button onclick="editEle()">修改</button>
		<button onclick="delEle()">删除</button>
		<button onclick="sort('up')">上移</button>
		<button onclick="sort('down')">下移</button></p>
	<table id="eleGrid" border="1"></table>
</div>
<script>
var wnId = new URLSearchParams(location.search).get('id'), rows = [];
var form = document.getElementById('wnForm');
function save() {
	var o = App.fields(form);
	App.post('/wordNumberAct/saveWordNumber', o).then(function (res) {
		App.show(res);
		if (res.success && !wnId) { // 新规则：按标识找回其id
			App.post('/wordNumberAct/loadWordNumGrid', {code: o.code, pageSize: 100}).then(function (page) {
				var r = (page.rows || []).filter(function (r) { return r.code == o.code; })[0];
				if (r) location.href = App.ctx + '/wordNumberAct/editWordNumberView?id=' + r.id;
			});
		}
	});
}
function loadEle() {
	App.grid('eleGrid', '/wordNumberAct/loadWordNumEleGrid', ['type', 'reg', 'sn'], {wnId: wnId, pageSize: 100}).then(function (page) { rows = page.rows || []; });
}
function checkedRow() {
	var id = App.checked('eleGrid').split(',')[0];
	return rows.filter(function (r) { return r.id == id; })[0];
}
function editEle() {
	var r = checkedRow();
	if (r) location.href = App.ctx + '/wordNumberAct/editEleForType' + r.type + '?wnId=' + wnId + '&id=' + r.id;
}
function delEle() {
	var ids = App.checked('eleGrid');
	if (ids && confirm('删除选中的要素？')) App.post('/wordNumberAct/delEleByIds', {ids: ids}).then(App.show).then(loadEle);
}
function sort(action) {
	var r = checkedRow();
	if (r) App.post('/wordNumberAct/sortElements', {id: r.id, sn: r.sn, action: action}).then(App.show).then(loadEle);
}
if (wnId) {
	App.post('/wordNumberAct/findWordNumberById', {id: wnId}).then(function (wn) { App.fill(form, wn); });
	document.getElementById('elements').style.display = '';
	loadEle();
}
</script>
</body>
</html>
