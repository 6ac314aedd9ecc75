/* Shared fetch-and-fill helpers for the plain admin pages. */
var App = {
	ctx: '',
	/* Base64 of the UTF-8 JSON of obj: what the `code`/`datas` params carry */
	b64: function (obj) {
		return btoa(unescape(encodeURIComponent(JSON.stringify(obj))));
	},
	/* POST form-encoded params, answer the parsed JSON (or text) */
	post: function (url, params) {
		var body = new URLSearchParams();
		for (var k in (params || {})) if (params[k] != null) body.append(k, params[k]);
		return fetch(App.ctx + url, {method: 'POST', body: body, credentials: 'same-origin'})
			.then(function (r) { return r.text(); })
			.then(function (t) { try { return JSON.parse(t); } catch (e) { return t; } });
	},
	/* POST a form element (multipart when it has a file input) or a FormData */
	submit: function (form, url) {
		return fetch(App.ctx + (url || form.getAttribute('action')), {method: 'POST', body: form instanceof FormData ? form : new FormData(form), credentials: 'same-origin'})
			.then(function (r) { return r.text(); })
			.then(function (t) { try { return JSON.parse(t); } catch (e) { return t; } });
	},
	/* form fields as an object */
	fields: function (form) {
		var o = {};
		new FormData(form).forEach(function (v, k) { if (typeof v === 'string') o[k] = v; });
		return o;
	},
	/* fill a form's fields from an object */
	fill: function (form, obj) {
		for (var k in (obj || {})) if (form.elements[k] && form.elements[k].type !== 'file') form.elements[k].value = obj[k] == null ? '' : obj[k];
	},
	/* show a result: AjaxInfo/ResultData or anything else */
	show: function (res) {
		var el = document.getElementById('msg');
		var text = typeof res === 'string' ? res : JSON.stringify(res);
		if (el) el.textContent = text; else alert(text);
		return res;
	},
	/* fill table#id from a list route: rows of {rows,total} pages, a list, or {obj:list};
	   cols = property names; a leading checkbox holds each row's id */
	grid: function (id, url, cols, params) {
		var table = document.getElementById(id);
		table.params = params || table.params || {};
		table.page = table.page || 1;
		var p = Object.assign({pageNumber: table.page, pageSize: 10}, table.params);
		return App.post(url, p).then(function (res) {
			var rows = Array.isArray(res) ? res : (res && (res.rows || res.data || res.obj)) || [];
			var html = '<tr><th></th>' + cols.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
			rows.forEach(function (r) {
				html += '<tr><td><input type="checkbox" value="' + (r.id || r.ID || '') + '"></td>' + cols.map(function (c) {
					var v = r[c] != null ? r[c] : r[c.toUpperCase()];
					return '<td>' + (v == null ? '' : String(v).replace(/</g, '&lt;')) + '</td>';
				}).join('') + '</tr>';
			});
			table.innerHTML = html;
			var info = document.getElementById(id + '-page');
			if (info) info.textContent = 'page ' + table.page + (res && res.total != null ? ', ' + res.total + ' rows' : '');
			return res;
		});
	},
	/* next/previous page of a grid */
	turn: function (id, url, cols, step) {
		var table = document.getElementById(id);
		table.page = Math.max(1, (table.page || 1) + step);
		return App.grid(id, url, cols);
	},
	/* ids of the checked rows of a grid, comma separated */
	checked: function (id) {
		return Array.prototype.map.call(document.querySelectorAll('#' + id + ' input:checked'), function (c) { return c.value; }).join(',');
	}
};
