/*
 * A Consumer whose behaviour depends on kind. Kind 0 takes a linked member, with a schedule
 * details screen as target; it finds the first linked schedule item that LinkedMemberPredicate
 * matches and passes that item to a kind-1 consumer. Kind 1 takes a schedule item, with a member
 * as target, and marks that member booked or reserved from the item's status.
 */
package norlezo;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.function.Consumer;

public final class LinkedMemberConsumer implements Consumer {
    /**
     * 0 selects the member lookup; any other value selects the status update.
     */
    public final int kind;

    public final Object target;

    public LinkedMemberConsumer(Object target, int kind){

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {

        switch (this.kind){
            case 0:
                LegendActivityScheduleDetails details = (LegendActivityScheduleDetails) target;
                LegendLinkedMember member = (LegendLinkedMember)object;
                // Only the first match is applied; if nothing matches, the member is left
                // unchanged.
                details.linkedScheduleItems.stream().filter(new LinkedMemberPredicate(member, 0)).findFirst().ifPresent(new LinkedMemberConsumer(member, 1));
                break;
            default:
                LegendLinkedMember linkedMember = (LegendLinkedMember) target;
                LegendScheduleItem item = (LegendScheduleItem) object;
                // For example, a RESERVED ticketed item sets isReserved and adds its ticket id,
                // while BOOKED sets isBooked only; other statuses change nothing. Flags here are
                // only ever set to true.
                if(item.bookingStatus == LegendItemStatus.BOOKED){
                    linkedMember.isBooked = true;
                }else if(item.bookingStatus == LegendItemStatus.RESERVED){
                    linkedMember.isReserved = true;
                    if(item.getIsTicketed()){
                        linkedMember.addTicketId(item.getTicketId());
                    }
                }
                break;
        }

    }



}
