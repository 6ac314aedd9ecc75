<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看表单</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>查看表单</h1>
<div id="models"></div>
<script>
/* dmParams: {模型编码: {字段编码: 值}}，来自 viewTpl?dms=DM_A&DM_A_ID=...（ID 为要查看的行；没有时先在列表中选一行） */
var dmParams = ${dmParams};
function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
function text(v) {
	if (Array.isArray(v)) return v.map(text).join('，');
	if (v && typeof v == 'object') return v.title != null ? v.title : v.id;
	return v;
}
function show(box, dm, id) {
	App.post('/formDataAct/findById', {code: dm.code, id: id}).then(function (d) {
		box.querySelector('table.view').innerHTML = dm.fields.filter(function (f) { return f.type != 'subModel'; }).map(function (f) {
			var v = d[f.code.toLowerCase()];
			return '<tr><th>' + esc(f.name) + '</th><td' + (f.controlType == 'fileUpload' && v ? ' data-att="' + esc(v) + '">' : '>' + esc(text(v))) + '</td></tr>';
		}).join('');
		/* an attachment field: its set's files as download links */
		box.querySelectorAll('td[data-att]').forEach(function (td) {
			App.post('/attachmentAction/loadByAttSetId', {setId: td.dataset.att}).then(function (atts) {
				td.innerHTML = atts.map(function (a) { return '<a href="' + App.ctx + '/attachmentAction/download?id=' + a.id + '">' + esc(a.originalFileName) + '</a>'; }).join(' ');
			});
		});
	});
}
Object.keys(dmParams).forEach(function (code) {
	App.post('/dataModelDefAct/findStrutsByCode', {code: code}).then(function (dm) {
		var box = document.createElement('div'), grid = 'grid_' + dm.code;
		var cols = dm.fields.filter(function (f) { return f.controlType != 'hidden' && f.type != 'subModel' && f.type != 'multipleRef'; }).map(function (f) { return f.code; });
		box.innerHTML = '<h2>' + esc(dm.name) + ' (' + esc(dm.code) + ')</h2><table class="view" border="1"></table>'
			+ '<p><button type="button">查看选中行</button></p><table id="' + grid + '" border="1"></table>';
		document.getElementById('models').appendChild(box);
		box.querySelector('button').onclick = function () { var id = App.checked(grid).split(',')[0]; if (id) show(box, dm, id); };
		App.grid(grid, '/queryDefAction/queryDatas', cols, {code: dm.code, pageSize: 200});
		if (dmParams[code].ID) show(box, dm, dmParams[code].ID);
	});
});
</script>
</body>
</html>
