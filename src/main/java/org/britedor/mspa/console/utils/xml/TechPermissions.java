package org.britedor.mspa.console.utils.xml;

/**
 * The <tech_permissions> of a LoginResponse; Login stores the values read through the getters.
 */
public class TechPermissions {
    public String groupsDel = "";
    public String computersDel = "";
    public String allowQueueSelection = "";
    public String computersEdit = "";
    public String canCancelRequests = "";
    public String groupsMove = "";
    public String showMycomputers = "";
    public String allowSessionTransfer = "";
    public String reqQueueVisibleSize = "";
    public String groupsAdd = "";
    public String canMarkRequestsAsUrgent = "";
    public String computersMove = "";
    public String groupsEdit = "";
    public String computersAdd = "";
    public String id = "";
    public String techAcceptRequests = "";
    public NewSessionDefaultQueuePolicy newSessionDefaultQueuePolicy = new NewSessionDefaultQueuePolicy();

    public String getShowMycomputers() {
        return showMycomputers;
    }

    public String getGroupsAdd() {
        return groupsAdd;
    }

    public String getGroupsDel() {
        return groupsDel;
    }

    public String getGroupsMove() {
        return groupsMove;
    }

    public String getGroupsEdit() {
        return groupsEdit;
    }

    public String getComputersAdd() {
        return computersAdd;
    }

    public String getComputersDel() {
        return computersDel;
    }

    public String getComputersMove() {
        return computersMove;
    }

    public String getComputersEdit() {
        return computersEdit;
    }

    public String getAllowQueueSelection() {
        return allowQueueSelection;
    }

    public String getCanCancelRequests() {
        return canCancelRequests;
    }

    public String getAllowSessionTransfer() {
        return allowSessionTransfer;
    }
}
