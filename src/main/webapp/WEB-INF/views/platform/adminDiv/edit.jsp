<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>行政区划</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>行政区划</h1>
<p><a href="${pageContext.request.contextPath}/adminDivAct/indexView">返回</a></p>
<form id="divForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="pid">
	<p><label>编码 <input name="code"></label></p>
	<p><label>名称 <input name="name"></label></p>
	<p><label>拼音（空时按名称生成） <input name="pinyin"></label></p>
	<p><label>排序号 <input name="seqNum"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('divForm'), q = new URLSearchParams(location.search);
App.fill(form, {pid: q.get('pid') || '-1'});
function save() {
	App.post('/adminDivAct/save', App.fields(form)).then(function (res) {
		App.show(res);
		if (res.success) App.fill(form, res.obj);
	});
}
if (q.get('id')) App.post('/adminDivAct/findById', {id: q.get('id')}).then(function (d) { App.fill(form, d); });
</script>
</body>
</html>
