<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑功能点</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编辑功能点</h1>
<form id="fp" onsubmit="save(); return false;">
	<input type="hidden" name="id" value="<c:out value="${param.id}"/>">
	<p><label>名称 <input name="name" required></label></p>
	<p><label>地址 <input name="url" size="60"></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/funcPointAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('fp');
App.post('/funcPointAction/getFuncPoint', {id: form.elements.id.value}).then(function (fp) { App.fill(form, fp); });
function save() {
	App.post('/funcPointAction/saveFuncPoint', App.fields(form)).then(App.show);
}
</script>
</body>
</html>
