<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>考核</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>考核</h1>
<p>年度 <input id="year" size="6"> <button onclick="load()">查询</button></p>
<h2>考核情况（各考核县区每月报送的月报数、审核通过数）</h2>
<div id="result"></div>
<h2>考核任务</h2>
<p><button onclick="del()">删除选中</button></p>
<table id="tasks" border="1"></table>
<form id="form" onsubmit="save(); return false;">
	考核县区（机构id） <input name="KHXQ" required> 任务名称 <input name="RWMC" required> 目标值（月报数） <input name="MBZ" size="4">
	<button type="submit">新增（本年度）</button>
</form>
<p id="msg"></p>
<script>
document.getElementById('year').value = new Date().getFullYear();
function year() { return document.getElementById('year').value; }
function esc(v) { return String(v == null ? '' : v).replace(/</g, '&lt;'); }
function load() {
	App.grid('tasks', '/queryDefAction/queryDatas', ['ND', 'KHXQ', 'RWMC', 'MBZ', 'ID'], {code: 'DM_ASSESSMENT_TASK', searchData: JSON.stringify({ND: year()}), pageSize: 100});
	App.post('/parkAct/assessmentData', {year: year()}).then(function (res) {
		if (!res.success) return App.show(res);
		document.getElementById('result').innerHTML = (res.obj || []).map(function (t) {
			return '<h3>' + esc(t.KHXQMC || t.KHXQ) + '：' + esc(t.RWMC) + '（目标 ' + esc(t.MBZ) + '）</h3><table border="1"><tr><th>年月</th><th>报送数</th><th>通过数</th></tr>'
				+ t.data.map(function (d) { return '<tr><td>' + esc(d.YM) + '</td><td>' + esc(d.BSS) + '</td><td>' + esc(d.TGS) + '</td></tr>'; }).join('') + '</table>';
		}).join('') || '本年度没有考核任务';
	});
}
function save() {
	var fields = App.fields(document.getElementById('form'));
	fields.ND = year();
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: 'DM_ASSESSMENT_TASK', fields: fields}]})}).then(function (res) { App.show(res); load(); });
}
function del() { App.post('/formDataAct/delByIds', {code: 'DM_ASSESSMENT_TASK', ids: App.checked('tasks')}).then(function (res) { App.show(res); load(); }); }
load();
</script>
</body>
</html>
