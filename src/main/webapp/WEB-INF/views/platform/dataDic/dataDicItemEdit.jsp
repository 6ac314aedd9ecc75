<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字典项</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>字典项</h1>
<p><a href="${pageContext.request.contextPath}/dataDicAction/indexView">返回列表</a></p>
<form id="itemForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="dataDicId"><input type="hidden" name="pid"><input type="hidden" name="seqNum">
	<p><label>编码 <input name="code"></label></p>
	<p><label>名称 <input name="name"></label></p>
	<p><label>值 <input name="value"></label></p>
	<p><label>共享 <select name="isShare"><option value="0">否</option><option value="1">是</option></select></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<div id="orgPart" style="display:none">
	<h2>授权机构</h2>
	<p>已授权：<span id="orgNames"></span></p>
	<form id="orgForm" onsubmit="saveOrgs(); return false;">
		<label>机构id（逗号分隔） <input name="orgIds" size="60"></label> <button type="submit">保存授权</button>
	</form>
</div>
<script>
var form = document.getElementById('itemForm'), q = new URLSearchParams(location.search), id = q.get('id');
App.fill(form, {dataDicId: q.get('dataDicId'), pid: q.get('pid') || '-1', isShare: 0});
function save() {
	App.post('/dataDicAction/saveDataDicItem', App.fields(form)).then(function (res) {
		App.show(res);
		if (res.success) { App.fill(form, res.obj); id = res.obj.id; loadOrgs(); }
	});
}
function loadOrgs() {
	document.getElementById('orgPart').style.display = '';
	App.post('/dataDicAction/loadItemOrgs', {id: id}).then(function (orgs) {
		document.getElementById('orgNames').textContent = orgs.map(function (o) { return o.name; }).join('，');
		document.getElementById('orgForm').elements.orgIds.value = orgs.map(function (o) { return o.id; }).join(',');
	});
}
function saveOrgs() {
	App.post('/dataDicAction/saveDataDicItemOrgByOrgIds', {id: id, orgIds: document.getElementById('orgForm').elements.orgIds.value})
		.then(App.show).then(loadOrgs);
}
if (id) App.post('/dataDicAction/findDataDicItemById', {id: id}).then(function (it) { App.fill(form, it); loadOrgs(); });
</script>
</body>
</html>
