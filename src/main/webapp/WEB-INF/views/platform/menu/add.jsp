<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增菜单</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>新增菜单</h1>
<form id="menu" onsubmit="save(); return false;">
	<input type="hidden" name="id">
	<input type="hidden" name="seqNum">
	<p><label>上级菜单id <input name="pid" value="<c:out value="${empty pid ? '-1' : pid}"/>" required></label>
		<label>系统标识 <input name="sysFlag" value="<c:out value="${sysFlag}"/>" required></label></p>
	<p><label>名称 <input name="name" required></label> <label>编码 <input name="code"></label></p>
	<p><label>功能点id <input name="funcPointId" size="24"></label> <button type="button" onclick="window.open(App.ctx + '/funcPointAction/listForMenuView')">选择功能点</button></p>
	<p><label>图标样式 <input name="iconCss"></label> <label>图标路径 <input name="iconPath"></label> <label>打开方式 <input name="openType"></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/menuAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('menu');
function save() {
	App.post('/menuAction/saveMenu', App.fields(form)).then(function (r) {
		if (r.success) App.fill(form, {id: r.obj.id, seqNum: r.obj.seqNum}); // 再次保存即修改
		App.show(r);
	});
}
</script>
</body>
</html>
