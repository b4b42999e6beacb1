/*
 * Narrows a collection of employees to those whose code appears in a given list, and logs the
 * input and output sizes.
 */
package com.talnodex.exreport.dao;

import com.talnodex.db.entity.Employee;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EmployeeFilterUtil {

	/**
	 * 过滤出好友列表中的员工列表，也就是包含多少好友信息就返回多少个employee信息
	 * 
	 * @param originFriends
	 *            原始的好友列表
	 * @param codeList
	 *            包含的员工列表
	 * @return 返回的员工列表
	 */
	public static ArrayList<Employee> filterEmployeesByCodes(
			Collection<Employee> originFriends, List<String> codeList) {
		ArrayList<Employee> ret = new ArrayList<Employee>();
		Logger.info("OrganizationUtil", "originFriends size="+originFriends.size());
		Logger.info("OrganizationUtil", "codeList size="+codeList.size());
		// Keeps the iteration order of originFriends and skips employees with a null code; each
		// employee costs a linear contains scan of codeList.
		Iterator<Employee> iterator = originFriends.iterator();
		while (iterator.hasNext()) {
			Employee tmp = iterator.next();
			String code = tmp.getCode();
			if (code != null) {
				if (codeList.contains(code)) {
					ret.add(tmp);
				}
			}
		}
		Logger.info("OrganizationUtil", "ret size="+ret.size());
		return ret;
	}
}
