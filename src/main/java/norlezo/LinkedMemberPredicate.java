/*
 * Used as a java.util.function.Predicate over schedule items; kind is stored alongside the member.
 */
package norlezo;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.function.Predicate;

/**
 * kind 0 (the only kind) matches a LegendScheduleItem booked for the member.
 */
public final class LinkedMemberPredicate implements Predicate {
    public final int kind;

    public final LegendLinkedMember member;

    public LinkedMemberPredicate(LegendLinkedMember member, int kind) {
        this.kind = kind;
        this.member = member;
    }

    @Override
    public final boolean test(Object obj) {
        // Any other object type fails the cast. The member's id must not be null, and an item
        // whose memberId is null never matches.
        return member.getMemberId().equals(((LegendScheduleItem) obj).memberId);
    }
}
