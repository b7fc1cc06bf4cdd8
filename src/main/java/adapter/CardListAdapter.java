/*
 * Holds the payment screen's card list and turns taps in its rows into changes on PaymentCard
 * objects or into pending tasks on LegendPaymentActivity. Selection is kept in each card's
 * selected flag, and the whole list is rebound so that only the selected row shows its
 * security-code field. Typed codes are written straight into the bound card. Remove and Add both
 * go through act, which needs listener to be set before any button is tapped.
 */
package adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.LegendPaymentActivity;
import com.albelix.legend.LegendPaymentActivity.PendingTask;
import com.albelix.module.LegendModule;
import com.albelix.pendleleisuretrust.R;

import java.util.ArrayList;

import model.PaymentCard;

/**
 * The saved cards of the payment screen. Tapping a card selects it (and only it) and opens its
 * security-code field; its Remove button removes it; the row of the card "-1" adds a new card. An
 * action becomes the screen's pending task, which the listener performs.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardHolder> {

    public interface CardActionListener {
        void performPendingTask();
    }

    public ArrayList<PaymentCard> cards = new ArrayList<>();
    public CardActionListener listener;
    public final LegendPaymentActivity activity;

    public CardListAdapter(LegendModule module, LegendPaymentActivity activity) {
        this.activity = activity;
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        final RadioButton name;
        final EditText securityCode;
        final Button remove;
        final Button add;
        PaymentCard card;
        /**
         * The adapter position at the last bind; Remove sends this index.
         */
        int position;

        CardHolder(View view) {
            super(view);
            name = view.findViewById(R.id.card_name);
            securityCode = view.findViewById(R.id.card_security_code);
            remove = view.findViewById(R.id.card_remove);
            add = view.findViewById(R.id.card_add);
        }
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardHolder holder = new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_payment_card_row, parent, false));
        // Cards are compared by identity, so exactly the tapped card ends up selected.
        // notifyDataSetChanged rebinds every row, which unchecks the others and hides their code
        // fields.
        holder.name.setOnClickListener(v -> {
            for (PaymentCard card : cards) {
                card.selected = card == holder.card;
            }
            notifyDataSetChanged();
        });
        holder.securityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // holder.card is null while a bind is in progress, so the setText during binding
                // is not copied into any card.
                if (holder.card != null) {
                    holder.card.securityCode = s.toString();
                }
            }
        });
        // For example, tapping Remove in row 2 sets selectedIndex to 2 and the task to removeCard.
        holder.remove.setOnClickListener(v -> act(PendingTask.removeCard, holder.position));
        // Add passes the activity's current selectedIndex back unchanged, so act only sets the
        // task.
        holder.add.setOnClickListener(v -> act(PendingTask.addNewcCard, activity.selectedIndex));
        return holder;
    }

    /**
     * Both activity fields are set before the listener runs, so they are in place when it performs
     * the task; a null listener throws NullPointerException.
     */
    void act(PendingTask task, Integer index) {
        activity.selectedIndex = index;
        activity.pendingTask = task;
        listener.performPendingTask();
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        PaymentCard card = cards.get(position);
        // A card whose identifier is "-1" is drawn as only the Add button, with no name, Remove or
        // code field.
        boolean addRow = "-1".equals(card.identifier);
        // Unbinding first means the watcher ignores the setText below, so the previous card cannot
        // receive this card's code.
        holder.card = null;
        holder.position = position;
        holder.name.setText(card.label);
        holder.name.setChecked(card.selected);
        holder.name.setVisibility(addRow ? View.GONE : View.VISIBLE);
        holder.remove.setVisibility(addRow ? View.GONE : View.VISIBLE);
        holder.add.setVisibility(addRow ? View.VISIBLE : View.GONE);
        // The field shows only for a selected real card; a selected add row still hides it.
        holder.securityCode.setVisibility(card.selected && !addRow ? View.VISIBLE : View.GONE);
        holder.securityCode.setText(card.securityCode);
        holder.card = card;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
