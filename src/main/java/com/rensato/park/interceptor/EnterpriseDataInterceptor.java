/*
 * Keeps a platform organisation and its information-officer account in step with enterprise
 * records. Before an add, it creates an org under the org coded ENTERPRISE, creates a login user
 * bound to that org with the role ROLE_PARK_INFO, and stores the new org id in ORGID. After an
 * update, it copies NAME and CREDITCODE onto that org. Before a delete, it removes the org named
 * by the row's ORGID.
 */
package com.rensato.park.interceptor;

import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.service.FormDataService;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.OrgService;
import com.rensato.platform.service.UserService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("enterpriseDataInterceptor")
public class EnterpriseDataInterceptor implements DataEventInterceptor {

	@Autowired
	private OrgService orgService;

	@Autowired
	private UserService userService;

	@Autowired
	private FormDataService formDataService;

	@Override
	public void afterSave(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public boolean beforeAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		// NAME fills both the name and the full name, and CREDITCODE becomes the org code;
		// afterUpdate applies the same mapping again.
		OrgEntity parentOrg = orgService.findByCode("ENTERPRISE");
		OrgEntity org = new OrgEntity();
		org.setName(data.getStrField("NAME"));
		org.setFullName(data.getStrField("NAME"));
		org.setCode(data.getStrField("CREDITCODE"));
		org.setOrgType("ENTERPRISE");
		org.setPid(parentOrg.getId());
		orgService.saveOrg(org);
		// The org is saved before this block, so an exception while creating or binding the user
		// is rethrown unchecked only after the org save has been issued.
		try {
			UserEntity user = new UserEntity();
			user.setUserName(org.getName() + "信息员");
			user.setLoginName(data.getStrField("ACCOUNT"));
			user.setPassword(data.getStrField("PWD"));
			user.setLocked(0);
			user.setEnabled(1);
			userService.saveUser(user);
			// Binding uses the ids read from the user and the org after their saves, so it must
			// come after both saves.
			userService.bindOrgs(user.getId(), org.getId());
			userService.bindRolesByCode(user.getId(), new String[] { "ROLE_PARK_INFO" });
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		// ORGID links the enterprise row to its org; afterUpdate and beforeDelete both find the
		// org through it.
		data.putField("ORGID", org.getId());
		formDataMap.add("ORGID", org.getId());
		return true;
	}

	@Override
	public void afterAdd(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {

	}

	@Override
	public void afterUpdate(DataModelDefEntity dataModelDef, FormModelData data, FormFieldDataMap formDataMap) {
		String orgid = data.getStrField("ORGID");
		OrgEntity org = orgService.findOrgById(orgid);
		org.setName(data.getStrField("NAME"));
		org.setFullName(data.getStrField("NAME"));
		org.setCode(data.getStrField("CREDITCODE"));
		orgService.saveOrg(org);
	}

	@Override
	public boolean beforeDelete(String tableName, String id) {
		// The row is read before it is deleted, so its ORGID is still available; returning true
		// lets the delete go ahead.
		Map<String, Object> row = formDataService.findById(tableName, id);
		String orgId = (String) row.get("ORGID");
		orgService.delById(orgId, true, true);
		return true;
	}

}
