<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>园区与企业管理</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>园区与企业管理</h1>
<h2>园区</h2>
<p><button onclick="del('DM_PARK_INFO', 'parks')">删除</button>
	<button onclick="go('/parkAct/extInfoEditView?parkId=', 'parks')">年度信息</button>
	<button onclick="go('/parkStatAct/compDataView?id=', 'parks')">项目统计</button>
	<button onclick="go('/parkStatAct/parkStatDataView?id=', 'parks')">园区统计</button></p>
<table id="parks" border="1"></table>
<form id="park" onsubmit="save('DM_PARK_INFO', this); return false;">
	园区名称 <input name="NAME" required> 管理机构id <input name="ORGID" required> <button type="submit">新增园区</button>
</form>

<h2>企业</h2>
<p>新增企业时同时建立企业机构（上级为编码 ENTERPRISE 的机构）和企业信息员账号（角色 ROLE_PARK_INFO）；删除企业时一并删除其机构和账号。</p>
<p><button onclick="edit()">编辑</button> <button onclick="del('DM_ENTERPRISE_INFO', 'ents')">删除</button>
	<button onclick="go('/enterpriseAct/viewProjects?entid=', 'ents')">企业项目</button></p>
<table id="ents" border="1"></table>
<form id="ent" onsubmit="save('DM_ENTERPRISE_INFO', this); return false;">
	<input type="hidden" name="ID"><input type="hidden" name="ORGID">
	企业名称 <input name="NAME" required> 统一社会信用代码 <input name="CREDITCODE" required>
	<span id="account">信息员账号 <input name="ACCOUNT"> 密码 <input name="PWD" type="password"></span>
	<button type="submit">保存</button> <button type="button" onclick="clearForm(this.form)">新增</button>
</form>
<p id="msg"></p>
<script>
/* a form-data row, keys upper case */
function find(code, id) { return App.post('/formDataAct/findById', {code: code, id: id}).then(function (o) { var r = {}; for (var k in (o || {})) r[k.toUpperCase()] = o[k]; return r; }); }
function one(id) { return App.checked(id).split(',')[0]; }
function load() {
	App.grid('parks', '/queryDefAction/queryDatas', ['NAME', 'ORGID', 'ID'], {code: 'DM_PARK_INFO', pageSize: 50});
	App.grid('ents', '/queryDefAction/queryDatas', ['NAME', 'CREDITCODE', 'ACCOUNT', 'ORGID', 'ID'], {code: 'DM_ENTERPRISE_INFO', pageSize: 50});
}
function save(code, form) {
	var fields = App.fields(form);
	for (var k in fields) if (fields[k] === '' && (k == 'ID' || fields.ID)) delete fields[k];
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: code, fields: fields}]})}).then(function (res) { App.show(res); if (res.success) clearForm(form); load(); });
}
function del(code, grid) { App.post('/formDataAct/delByIds', {code: code, ids: App.checked(grid)}).then(function (res) { App.show(res); load(); }); }
function go(url, grid) { location.href = App.ctx + url + encodeURIComponent(one(grid)); }
function edit() {
	find('DM_ENTERPRISE_INFO', one('ents')).then(function (e) {
		var form = document.getElementById('ent');
		App.fill(form, {ID: e.ID, ORGID: e.ORGID, NAME: e.NAME, CREDITCODE: e.CREDITCODE});
		document.getElementById('account').style.display = 'none';
	});
}
function clearForm(form) { Array.prototype.forEach.call(form.elements, function (e) { if (e.name) e.value = ''; }); document.getElementById('account').style.display = ''; }
load();
</script>
</body>
</html>
