/*
 * UserInfo subtype whose equality holds only against another ReportFailure, after which it defers
 * to UserInfo.
 */
package report.entity;

import com.renletro.framework.core.UserInfo;

import java.io.Serializable;

public final class ReportFailure extends UserInfo implements Serializable{

    public final boolean equals(Object o) {
        if (o != null && o instanceof ReportFailure) {
            return super.equals(o);
        }
        return false;
    }
}
