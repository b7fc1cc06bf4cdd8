/*
 * A Predicate that matches by string id: kind 0 compares a schedule item's activity identifier
 * with value, and any other kind compares a linked member's member id.
 */
package norlezo;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.function.Predicate;

public final class MemberFilterPredicate implements Predicate {
    public final int kind;

    public final String value;

    public MemberFilterPredicate(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // value is passed to equals, so a null value gives false rather than a failure at
                // this step.
                return ((LegendScheduleItem) obj).getActivity().getIdentifier().equals(this.value);
            default:
                return ((LegendLinkedMember) obj).getMemberId().equals(this.value);
        }

    }
}
