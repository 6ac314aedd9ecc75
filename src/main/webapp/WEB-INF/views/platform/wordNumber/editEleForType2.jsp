<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码要素：流水号</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编码要素：流水号</h1>
<form id="eleForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="wnId"><input type="hidden" name="sn"><input type="hidden" name="type" value="2">
	<p><label>参考值 <select name="refer">
		<option value="1">1 本规则</option><option value="2">2 用户（USER_PARAM）</option><option value="3">3 组织机构代码（ORG_PARAM）</option>
		<option value="4">4 行政区划（REGION_PARAM）</option><option value="5">5 年（YEAR_PARAM）</option><option value="6">6 年月（YM_PARAM）</option>
		<option value="7">7 参数 SERIAL_PARAM</option></select></label></p>
	<p><label>数字格式 <input name="d" placeholder="0000"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<script>var regKeys = ["refer", "d"];</script>
<%@ include file="ele.jspf" %>
</body>
</html>
