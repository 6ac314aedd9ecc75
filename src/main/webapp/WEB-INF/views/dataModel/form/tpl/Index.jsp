<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>表单</h1>
<div id="models"></div>
<p><button onclick="save()">保存</button></p>
<p id="msg"></p>
<script>
/* dmParams: {模型编码: {字段编码: 值}}，来自 editTpl?dms=DM_A,DM_B&DM_A_ID=...（ID 为要修改的行） */
var dmParams = ${dmParams};
var PRESET = ['ID', 'DATAUSERID', 'DATAORGID', 'DATADEPTID', 'CREATETIME', 'MODUSERID', 'MODORGID', 'MODDEPTID', 'MODTIME', 'FLOWRUNID', 'FLOWDEFID', 'PID', 'SN'];
var models = [];
function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;'); }
function shown(f) { return PRESET.indexOf(f.code.toUpperCase()) < 0 && f.controlType != 'hidden'; }
/* the rows of a model through its query definition */
function rowsOf(code, params) { return App.post('/queryDefAction/queryDatas', Object.assign({code: code, pageSize: 200}, params)).then(function (r) { return (r && r.rows) || []; }); }
/* one input for field f, named by its code */
function input(f) {
	var n = ' name="' + f.code + '"';
	switch (f.type) {
	case 'singleRef': return '<select' + n + ' data-ref="' + f.relDataModelCode + '" data-view="' + f.relDataModelViewFieldCode + '"><option value=""></option></select><button type="button" onclick="pickRef(this.previousSibling)">选择</button>';
	case 'multipleRef': return '<select multiple' + n + ' data-ref="' + f.relDataModelCode + '" data-view="' + f.relDataModelViewFieldCode + '"></select>';
	case 'subModel': return '<table border="1" data-code="' + f.code + '" data-sub="' + f.relDataModelCode + '" data-rel="' + f.relDataModelFieldCode + '"></table><button type="button" onclick="addLine(this.previousSibling)">添加行</button>';
	case 'date': return '<input type="date"' + n + '>';
	case 'clob': case 'blob': return '<textarea' + n + '></textarea>';
	default:
		if (f.controlType == 'fileUpload') return '<input type="hidden"' + n + ' data-att="1"><input type="file" onchange="upload(this)"><span></span>';
		return f.controlType == 'textarea' ? '<textarea' + n + '></textarea>' : '<input' + n + (f.type == 'dateTime' ? ' placeholder="' + (f.dateTimeFormat || 'yyyy-MM-dd HH:mm:ss') + '"' : '') + '>';
	}
}
/* an attachment field holds the id of its attachment set: a file goes into that set (the first file starts it) */
function upload(file) {
	var el = file.previousSibling, fd = new FormData();
	fd.append('filedata', file.files[0]);
	fd.append('storageType', <%= com.rensato.platform.support.AttachmentStorageType.DATABASE %>);
	fd.append('attSetId', el.value);
	App.submit(fd, '/attachmentAction/upload').then(function (res) {
		App.show(res.success ? res.obj.originalFileName : res);
		if (res.success) setValue(el, res.obj.attSetId);
		file.value = '';
	});
}
/* the set's files, each with its download link and a remove button */
function listAtts(el) {
	var span = el.nextSibling.nextSibling;
	span.innerHTML = '';
	if (el.value) App.post('/attachmentAction/loadByAttSetId', {setId: el.value}).then(function (atts) {
		atts.forEach(function (a) {
			span.insertAdjacentHTML('beforeend', ' <a href="' + App.ctx + '/attachmentAction/download?id=' + a.id + '">' + esc(a.originalFileName) + '</a> <button type="button">移除</button>');
			span.lastChild.onclick = function () { App.post('/attachmentAction/deleteAtt', {id: a.id}).then(App.show).then(function () { listAtts(el); }); };
		});
	});
}
/* pick the referenced row on the query's selector page (tplSelector) */
function pickRef(select) {
	window.onSelect = function (rows) { if (rows.length) setValue(select, rows[0].ID); };
	window.open(App.ctx + '/queryDefAction/tplSelector?code=' + select.dataset.ref);
}
function fillRefs(box) {
	box.querySelectorAll('select[data-ref]').forEach(function (s) {
		rowsOf(s.dataset.ref).then(function (rows) {
			rows.forEach(function (r) { s.add(new Option(r[s.dataset.view.toUpperCase()] || r.ID, r.ID)); });
			if (s.pending) setValue(s, s.pending);
		});
	});
}
function setValue(el, v) {
	if (el.tagName == 'SELECT' && el.dataset.ref) {
		el.pending = v;
		var ids = (Array.isArray(v) ? v : [v]).map(function (x) { return x && x.id != null ? x.id : x; });
		Array.prototype.forEach.call(el.options, function (o) { o.selected = ids.indexOf(o.value) >= 0; });
	} else if (el.tagName == 'TABLE') {
	} else if (el.dataset.att) {
		el.value = v == null ? '' : v;
		listAtts(el);
	} else el.value = v == null ? '' : (el.type == 'date' ? String(v).substring(0, 10) : v);
}
/* the form's own input named name (not one of a sub-model row) */
function own(m, name) {
	return Array.prototype.find.call(m.form.querySelectorAll('[name]'), function (el) { return el.name == name && !el.closest('table[data-sub]'); });
}
function valueOf(el) {
	if (el.multiple) return Array.prototype.filter.call(el.options, function (o) { return o.selected; }).map(function (o) { return {id: o.value}; });
	return el.value;
}
/* a sub-model row: inputs for the child's fields */
function addLine(table, row) {
	var m = table.model, tr = table.insertRow();
	tr.innerHTML = '<td><input type="hidden" name="ID"><button type="button" onclick="this.closest(\'tr\').remove()">移除</button></td>'
		+ m.fields.filter(shown).filter(function (f) { return f.code != table.dataset.rel; }).map(function (f) { return '<td>' + f.name + ' ' + input(f) + '</td>'; }).join('');
	fillRefs(tr);
	if (row) tr.querySelectorAll('[name]').forEach(function (el) { setValue(el, row[el.name.toUpperCase()]); });
}
function section(code, params) {
	return App.post('/dataModelDefAct/findStrutsByCode', {code: code}).then(function (dm) {
		var m = {code: dm.code, dm: dm, params: params, box: document.createElement('div')};
		var tree = dm.isTree == 1, cols = dm.fields.filter(shown).map(function (f) { return f.code; });
		var nums = dm.fields.filter(function (f) { return f.type == 'number' || f.type == 'int'; }).map(function (f) { return f.code; });
		m.cols = cols.concat(tree ? ['PID', 'SN'] : []);
		m.grid = 'grid_' + dm.code;
		m.box.innerHTML = '<h2>' + esc(dm.name) + ' (' + esc(dm.code) + ')</h2>'
			+ '<p><button type="button" class="add">新增</button> <button type="button" class="edit">修改</button> <button type="button" class="del">删除</button>'
			+ ' 排序字段 <select class="sortField">' + (tree ? ['SN'] : nums).map(function (c) { return '<option>' + c + '</option>'; }).join('') + '</select>'
			+ ' <button type="button" class="up">上移</button> <button type="button" class="down">下移</button>'
			+ (tree ? ' <button type="button" class="move">移到上级节点下</button>' : '') + '</p>'
			+ '<table id="' + m.grid + '" border="1"></table>'
			+ '<form><input type="hidden" name="ID">' + Object.keys(params).filter(function (k) { return k != 'ID' && k != 'PID'; }).map(function (k) { return '<input type="hidden" name="' + esc(k) + '">'; }).join('')
			+ (tree ? '<p><label>上级节点 <select name="PID" data-tree="1"><option value="-1">（根）</option></select></label></p>' : '')
			+ dm.fields.filter(shown).map(function (f) { return '<p><label>' + esc(f.name) + ' ' + input(f) + '</label></p>'; }).join('') + '</form>';
		document.getElementById('models').appendChild(m.box);
		m.form = m.box.querySelector('form');
		m.box.querySelectorAll('table[data-sub]').forEach(function (t) {
			App.post('/dataModelDefAct/findStrutsByCode', {code: t.dataset.sub}).then(function (sub) { t.model = sub; });
		});
		fillRefs(m.form);
		var on = function (cls, fn) { var b = m.box.querySelector('.' + cls); if (b) b.onclick = fn; };
		on('add', function () { clear(m); });
		on('edit', function () { var id = App.checked(m.grid).split(',')[0]; if (id) read(m, id); });
		on('del', function () {
			var ids = App.checked(m.grid);
			if (ids && confirm('删除选中的数据？')) App.post('/formDataAct/delByIds', {code: m.code, ids: ids}).then(App.show).then(function () { list(m); });
		});
		var sort = function (action) {
			var id = App.checked(m.grid).split(',')[0], field = m.box.querySelector('.sortField').value;
			if (id && field) App.post('/formDataAct/setSort', {code: m.code, id: id, sortField: field, refField: tree ? 'PID' : '', action: action})
				.then(App.show).then(function () { list(m); });
		};
		on('up', function () { sort('up'); });
		on('down', function () { sort('down'); });
		on('move', function () {
			var ids = App.checked(m.grid);
			if (ids) App.post('/formDataAct/seqTreeNodes', {code: m.code, pid: own(m, 'PID').value, ids: ids}).then(App.show).then(function () { list(m); });
		});
		models.push(m);
		clear(m);
		list(m);
		if (params.ID) read(m, params.ID);
	});
}
function list(m) {
	var field = m.box.querySelector('.sortField').value;
	App.grid(m.grid, '/queryDefAction/queryDatas', m.cols, {code: m.code, pageSize: 200, sortName: field || 'MODTIME', sortOrder: 'asc'}).then(function (res) {
		var pid = own(m, 'PID');
		if (pid) { pid.length = 1; (res.rows || []).forEach(function (r) { pid.add(new Option(r[m.cols[0]] || r.ID, r.ID)); }); }
	});
}
function clear(m) {
	m.form.reset();
	own(m, 'ID').value = '';
	m.form.querySelectorAll('table[data-sub]').forEach(function (t) { t.innerHTML = ''; });
	m.form.querySelectorAll('[data-att]').forEach(function (el) { setValue(el, ''); });
	for (var k in m.params) if (own(m, k)) setValue(own(m, k), m.params[k]);
}
function read(m, id) {
	App.post('/formDataAct/findById', {code: m.code, id: id}).then(function (d) {
		clear(m);
		own(m, 'ID').value = id;
		m.dm.fields.forEach(function (f) { var el = own(m, f.code); if (el) setValue(el, d[f.code.toLowerCase()]); });
		m.form.querySelectorAll('table[data-sub]').forEach(function (t) {
			rowsOf(t.dataset.sub).then(function (rows) {
				rows.filter(function (r) { return r[t.dataset.rel.toUpperCase()] == id; }).forEach(function (r) { addLine(t, r); });
			});
		});
	});
}
function data(m) {
	var fields = {}, isNew = !own(m, 'ID').value;
	Array.prototype.forEach.call(m.form.elements, function (el) {
		/* a new row leaves out what is empty, so that defaults (e.g. the current time) apply */
		if (el.name && !el.closest('table[data-sub]') && !(isNew && el.value === '')) fields[el.name] = valueOf(el);
	});
	m.form.querySelectorAll('table[data-sub]').forEach(function (t) {
		fields[t.dataset.code] = Array.prototype.map.call(t.rows, function (tr) {
			var o = {};
			tr.querySelectorAll('[name]').forEach(function (el) { if (el.value !== '') o[el.name] = valueOf(el); });
			return o;
		});
	});
	return {code: m.code, fields: fields};
}
function save() {
	App.post('/formDataAct/submit', {datas: App.b64({datas: models.map(data)})}).then(function (res) {
		App.show(res);
		if (res.success) models.forEach(function (m) { if (!own(m, 'ID').value) clear(m); list(m); });
	});
}
Object.keys(dmParams).reduce(function (p, code) { return p.then(function () { return section(code, dmParams[code]); }); }, Promise.resolve());
</script>
</body>
</html>
