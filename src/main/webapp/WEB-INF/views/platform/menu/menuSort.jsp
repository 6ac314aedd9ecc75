<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单排序</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>菜单排序</h1>
<form id="scope" onsubmit="load(); return false;">
	上级菜单id <input name="pid" value="<c:out value="${empty param.pid ? '-1' : param.pid}"/>">
	系统标识 <input name="sysFlag" value="<c:out value="${param.sysFlag}"/>"> <button type="submit">读取</button>
</form>
<ol id="list"></ol>
<p><button onclick="save()">保存顺序</button> <a href="${pageContext.request.contextPath}/menuAction/indexView">返回</a></p>
<p id="msg"></p>
<script>
var scope = document.getElementById('scope');
function load() {
	App.post('/menuAction/queryMenuTreeNodes', App.fields(scope)).then(function (list) {
		var ol = document.getElementById('list');
		ol.innerHTML = '';
		(Array.isArray(list) ? list : []).forEach(function (m) {
			var li = document.createElement('li');
			li.dataset.id = m.id;
			li.appendChild(document.createTextNode(m.name + ' '));
			[['上移', -1], ['下移', 1]].forEach(function (b) {
				var btn = document.createElement('button');
				btn.textContent = b[0];
				btn.onclick = function () { move(li, b[1]); };
				li.appendChild(btn);
			});
			ol.appendChild(li);
		});
	});
}
function move(li, step) {
	var ol = li.parentNode;
	if (step < 0 && li.previousElementSibling) ol.insertBefore(li, li.previousElementSibling);
	if (step > 0 && li.nextElementSibling) ol.insertBefore(li.nextElementSibling, li);
}
function save() {
	var ids = Array.prototype.map.call(document.querySelectorAll('#list li'), function (li) { return li.dataset.id; }).join(',');
	App.post('/menuAction/seqNodes', {ids: ids, pid: scope.elements.pid.value}).then(function (r) { App.show(r); load(); });
}
load();
</script>
</body>
</html>
