/*
 * Supplies the grouped menu of the work tab to a WorkGroupAdapter. refreshGroups fills either two
 * groups, management items then personal items, or only the personal group. needsRefresh compares
 * the adapter's current shape with what refreshGroups would build, so callers can skip a rebuild.
 * updateBadge changes the badge count of one item, found by its name resource id. The item lists
 * are built fresh on every call, so badge counts live only in the items the adapter holds.
 */
package com.talvora.attendance.activity.main;

import com.talvora.attendance.BaseMethod;
import com.talvora.attendance.R;
import com.talvora.attendance.adapter.WorkGroupAdapter;
import com.talvora.attendance.activity.managee.EmployeeManageActivity;
import com.talvora.attendance.activity.managee.ScheduleManageActivity;
import com.talvora.attendance.activity.work.AlarmReminderActivity;
import com.talvora.attendance.activity.work.ApManageActivity;
import com.talvora.attendance.activity.work.ApplyJoinManageActivity;
import com.talvora.attendance.activity.work.ContactManageActivity;
import com.talvora.attendance.activity.work.OrganManageActivity;
import com.talvora.attendance.activity.work.PermissionManageActivity;
import com.talvora.attendance.activity.work.PersonSetActivity;
import com.talvora.attendance.activity.work.PersonWorkDayActivity;
import com.talvora.attendance.activity.work.WorkMacInfoActivity;
import com.talvora.attendance.model.ItemClassModel;

import java.util.ArrayList;

public class TabWorkMethod extends BaseMethod {

    private static TabWorkMethod instance = null;

    /**
     * Creates the shared instance on first use; the second null check runs inside the class lock.
     */
    public static TabWorkMethod getInstance() {
        if (instance == null) {
            synchronized (TabWorkMethod.class) {
                if (instance == null) {
                    instance = new TabWorkMethod();
                }
            }
        }
        return instance;
    }

    /**
     * 填充组列表
     * 
     * @param isSuperAdmin
     */
    public void refreshGroups(boolean isWorkerRole, Boolean isSuperAdmin, WorkGroupAdapter adapter) {
    	// isSuperAdmin is a Boolean that is unboxed for getManageItems, so a null value throws
    	// NullPointerException when the management group is shown. With two groups, management
    	// items sit at index 0 and personal items at index 1, and the titles array follows the
    	// same order.
    	adapter.clearGroups(); 
        boolean showManageGroup = isWorkerRole;
        if (showManageGroup) {
            adapter.setGroupItems(getManageItems(isSuperAdmin), 0);
            adapter.setGroupItems(getPersonItems(), 1);
            adapter.setGroupTitles(new int[] { 2131166353, 2131166354 });
        } else {
        	adapter.setGroupTitles(new int[] { 2131166354 });
        	adapter.setGroupItems(getPersonItems(), 0);        	 
        }
    }

    /**
     * 判断是否需要重填组列表
     */
    public boolean needsRefresh(Boolean isWorkerRole, Boolean isSuperAdmin, WorkGroupAdapter adapter) {
        // Returns false only when the adapter already matches: one group for a non-worker role, or
        // two groups whose first list has as many items as getManageItems would return. For
        // example, a super admin gets six management items and others get five, so a change
        // between these roles is caught by the size alone.
        boolean needsRefresh = true;
        boolean showManageGroup = isWorkerRole;
        if (showManageGroup && adapter.getGroupCount() == 2) {
            ArrayList<ItemClassModel> mangeitems = getManageItems(isSuperAdmin);
            // getChild(0, 0) is treated as the whole item list of group 0, the same cast that
            // updateBadge relies on.
            if ( ((ArrayList)adapter.getChild(0, 0)).size() == mangeitems.size()) {
                needsRefresh = false;
            }
        } else if (!showManageGroup && adapter.getGroupCount() == 1) {
            needsRefresh = false;
        }
        return needsRefresh;
    }

	/**
	 * The permission item is added only for a super admin and sits at index 3, ahead of schedule
	 * and join management.
	 */
	public ArrayList<ItemClassModel> getManageItems(boolean isSuperAdmin) {
		ArrayList<ItemClassModel> manageList = new ArrayList<ItemClassModel>();
		manageList.add(new ItemClassModel(R.drawable.sign_set_icon, R.string.organize_manage, OrganManageActivity.class, false, 0));	
		manageList.add(new ItemClassModel(R.drawable.place_set_icon, R.string.address_manage, ApManageActivity.class, false, 0));
		manageList.add(new ItemClassModel(R.drawable.staff_manage_icon, R.string.staff_manage, EmployeeManageActivity.class, true, 0));
		if (isSuperAdmin) {
			manageList.add(new ItemClassModel(R.drawable.power_set_icon, R.string.permission_manage, PermissionManageActivity.class, true, 1));
		}
		manageList.add(new ItemClassModel(R.drawable.schedule_icon, R.string.schedule_manage, ScheduleManageActivity.class, true, 1));
		manageList.add(new ItemClassModel(R.drawable.add_button_icon, R.string.join_manage, ApplyJoinManageActivity.class, false, 1));
		return manageList;
	}

	public ArrayList<ItemClassModel> getPersonItems() {
		ArrayList<ItemClassModel> personList = new ArrayList<ItemClassModel>();

		personList.add(new ItemClassModel(R.drawable.person_set_icon, R.string.person_setting, PersonSetActivity.class, false, 1));
		personList.add(new ItemClassModel(R.drawable.clock_icon, R.string.clockin_setting, PersonWorkDayActivity.class, false, 1));
		personList.add(new ItemClassModel(R.drawable.contact_manage_icon, R.string.contact_manage, ContactManageActivity.class, false,
				1));
		personList.add(new ItemClassModel(R.drawable.phone_icon, R.string.call_procedure, WorkMacInfoActivity.class, false, 1));
		personList.add(new ItemClassModel(R.drawable.remind_icon, R.string.remind_setting, AlarmReminderActivity.class, false, 1));

		return personList;
	}

	/**
	 * 更新子项的红点数目
	 * 
	 * @param adapter 组和孩子元素适配器
	 * @param resId 用于匹配子项的资源id
	 * @param total 红点的数目
	 * @param isReplace 是否替换红点数目
	 * @param GroupPosition 组的索引
	 * @return 子项的位置，未找到时为-1
	 */
    public int updateBadge(WorkGroupAdapter adapter, int resId, int total,
            boolean isReplace, int GroupPosition) {
        // Only the first item whose name resource id equals resId is updated. In add mode the new
        // count is clamped at zero: a badge of 3 with total -5 becomes 0, and with total 2 becomes
        // 5. A null adapter, an adapter with no groups or an empty group returns -1.
        int position = -1;
        if (adapter != null && adapter.getGroupCount() > 0) {

            // GroupPosition must be a valid group index; the code only checks that the group count
            // is above zero.
            ArrayList<ItemClassModel> childItems = (ArrayList<ItemClassModel>) adapter
                    .getChild(GroupPosition, 0);
            if (childItems != null && childItems.size() > 0) {
                int childCount = childItems.size();
                for (int i = 0; i < childCount; i++) {
                    ItemClassModel itemClassModel = childItems.get(i);
                    if (itemClassModel.getNamResID() == resId) {
                        position = i;

                        int tempBadgeCount = itemClassModel.getBadgeCount();
                        if (isReplace) {
                            itemClassModel.setBadgeCount(total);
                        } else {
                            itemClassModel.setBadgeCount(tempBadgeCount + total <= 0 ? 0
                                    : tempBadgeCount + total);
                        }

                        break;
                    }
                }
            }
        }
        return position;
    }
}
