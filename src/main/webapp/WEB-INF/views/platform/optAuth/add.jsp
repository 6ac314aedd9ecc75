<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增操作权限</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>新增操作权限</h1>
<form id="auth" onsubmit="save(); return false;">
	<input type="hidden" name="funcPointId" value="<c:out value="${funcPointId}"/>">
	<p><label>名称 <input name="name" required></label></p>
	<p><label>编码 <input name="code" required></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/optAuthAction/addByBatchView?id=<c:out value="${funcPointId}"/>">返回</a></p>
</form>
<p id="msg"></p>
<script>
function save() {
	App.post('/optAuthAction/save', App.fields(document.getElementById('auth'))).then(App.show);
}
</script>
</body>
</html>
