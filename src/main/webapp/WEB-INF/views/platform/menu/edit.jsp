<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑菜单</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编辑菜单</h1>
<form id="menu" onsubmit="save(); return false;">
	<input type="hidden" name="id" value="<c:out value="${menu.id}"/>">
	<input type="hidden" name="seqNum" value="<c:out value="${menu.seqNum}"/>">
	<p><label>上级菜单id <input name="pid" value="<c:out value="${menu.pid}"/>" required></label>
		<label>系统标识 <input name="sysFlag" value="<c:out value="${menu.sysFlag}"/>" required></label></p>
	<p><label>名称 <input name="name" value="<c:out value="${menu.name}"/>" required></label> <label>编码 <input name="code" value="<c:out value="${menu.code}"/>"></label></p>
	<p><label>功能点id <input name="funcPointId" value="<c:out value="${menu.funcPointId}"/>" size="24"></label>
		<button type="button" onclick="window.open(App.ctx + '/funcPointAction/listForMenuView')">选择功能点</button>
		当前：<c:out value="${menu.menuFucName}"/> <c:out value="${menu.menuUrl}"/></p>
	<p><label>图标样式 <input name="iconCss" value="<c:out value="${menu.iconCss}"/>"></label> <label>图标路径 <input name="iconPath" value="<c:out value="${menu.iconPath}"/>"></label>
		<label>打开方式 <input name="openType" value="<c:out value="${menu.openType}"/>"></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/menuAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
function save() {
	App.post('/menuAction/saveMenu', App.fields(document.getElementById('menu'))).then(App.show);
}
</script>
</body>
</html>
