/*
 * Holds one reply's return code, four text values, department and tech lists and error details.
 * Every field except retcode starts non-null, so unset fields read as empty.
 */
package org.britedor.mspa.console.utils.xml;

import java.util.ArrayList;
import java.util.List;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.Department;
import sw.viewer.utils.xml.Tech;

public class DepartmentsTechsResponse {

    public long retcode;

    public String global = "";

    public String canMarkRequestsAsUrgent = "";

    public String isPrivate = "";

    public String techName = "";

    public List<Department> departments = new ArrayList<>();

    public List<Tech> techs= new ArrayList<>();

    public CustomError customError = new CustomError();

    /**
     * The cast succeeds only while departments refers to an ArrayList or is null.
     */
    public ArrayList<Department> getDepartments() {
        return (ArrayList<Department>) this.departments;
    }

    public ArrayList<Tech> getTechs() {
        return (ArrayList<Tech>) this.techs;
    }
}
