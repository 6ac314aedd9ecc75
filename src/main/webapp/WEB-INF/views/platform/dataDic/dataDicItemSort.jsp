<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字典项排序</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>字典项排序</h1>
<p><a href="${pageContext.request.contextPath}/dataDicAction/indexView">返回列表</a></p>
<ol id="items"></ol>
<p><button onclick="save()">保存排序</button></p>
<p id="msg"></p>
<script>
var q = new URLSearchParams(location.search), pid = q.get('pid') || '-1', list = [];
function render() {
	document.getElementById('items').innerHTML = list.map(function (it, i) {
		return '<li>' + it.code + ' ' + it.name + ' <button onclick="move(' + i + ',-1)">上移</button><button onclick="move(' + i + ',1)">下移</button></li>';
	}).join('');
}
function move(i, d) {
	var j = i + d;
	if (j < 0 || j >= list.length) return;
	var t = list[i]; list[i] = list[j]; list[j] = t;
	render();
}
function save() {
	App.post('/dataDicAction/seqNodes', {pid: pid, ids: list.map(function (it) { return it.id; }).join(',')}).then(App.show);
}
App.post('/dataDicAction/queryDataDicItemTreeNodes', {dataDicId: q.get('dataDicId'), pid: pid}).then(function (res) { list = res || []; render(); });
</script>
</body>
</html>
