/*
 * Serializable base entity whose string id column is the xUtils table primary key.
 */
package core.po;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

public class IdEntity implements Serializable {
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "addTime")
    public String addTime;
}
