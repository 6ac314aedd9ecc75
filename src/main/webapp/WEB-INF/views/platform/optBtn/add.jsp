<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增操作按钮</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>新增操作按钮</h1>
<form id="btn" onsubmit="save(); return false;">
	<input type="hidden" name="funcPointId" value="<c:out value="${funcPointId}"/>">
	<p><label>标题 <input name="title" required></label> <label>不显示标题 <select name="notDisplayTitle"><option value="0">否</option><option value="1">是</option></select></label></p>
	<p><label>操作权限编码 <input name="optAuthCode"></label>（不存在时按编码新建）</p>
	<p><label>图标样式 <input name="iconCls"></label> <label>按钮样式 <input name="btnCls"></label> <label>按钮类型 <input name="btnType"></label></p>
	<p><label>执行脚本<br><textarea name="exeScript" rows="4" cols="60"></textarea></label></p>
	<p><label>显示脚本<br><textarea name="displayScript" rows="3" cols="60"></textarea></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/optBtnAction/addByBatchView?funcPointId=<c:out value="${funcPointId}"/>">返回</a></p>
</form>
<p id="msg"></p>
<script>
function save() {
	App.post('/optBtnAction/save', App.fields(document.getElementById('btn'))).then(App.show);
}
</script>
</body>
</html>
