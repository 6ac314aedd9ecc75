<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑角色</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编辑角色</h1>
<form id="role" onsubmit="save(); return false;">
	<input type="hidden" name="id" value="<c:out value="${role.id}"/>">
	<p><label>角色名称 <input name="roleName" value="<c:out value="${role.roleName}"/>" required></label></p>
	<p><label>角色关键字 <input name="roleKey" value="<c:out value="${role.roleKey}"/>" required></label></p>
	<p><label>新用户默认角色 <select name="isDefault"><option value="0">否</option><option value="1" ${role.isDefault == 1 ? 'selected' : ''}>是</option></select></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/roleAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
function save() {
	App.post('/roleAction/saveRole', App.fields(document.getElementById('role'))).then(App.show);
}
</script>
</body>
</html>
