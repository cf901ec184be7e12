/*
 * Lists Tagihan objects in row_invoice rows and loads further pages when the list is scrolled to
 * its end. The constructor hooks a scroll listener that calls the load-more listener with the next
 * page number and sets isLoading; appendInvoices, through removeNulls, clears the flag, strips
 * null entries and adds the new page after the remaining rows. Row taps go to an optional
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Tagihan;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoices from row_invoice, with a click callback and scroll paging.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; removeNulls and appendInvoices change that same list
     * until clear replaces it with a new one.
     */
    private List<Tagihan> items;
    private boolean isLoading;
    private InvoiceLoadMoreListener loadMoreListener;
    private OnInvoiceClickListener clickListener;

    public interface InvoiceLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface OnInvoiceClickListener {
        void onInvoiceClick(View view, Tagihan obj, int position);
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView id, date, total, status, method;

        public InvoiceViewHolder(View v) {
            super(v);
            id = v.findViewById(R.id.invoice_id);
            date = v.findViewById(R.id.invoice_date);
            total = v.findViewById(R.id.invoice_total);
            status = v.findViewById(R.id.invoice_status);
            method = v.findViewById(R.id.invoice_method);
        }
    }

    public InvoiceAdapter(Context context, RecyclerView view, List<Tagihan> items) {
        this.items = items;
        attachScrollListener(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
        return new InvoiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Tagihan invoice = items.get(position);
        // A null entry is left unbound; removeNulls strips such entries before new pages are
        // added.
        if (invoice == null) {
            return;
        }
        InvoiceViewHolder invoiceHolder = (InvoiceViewHolder) holder;
        // Plain concatenation: id 15 shows as "#15" and a total of 50000 as "Rp 50000", with no
        // digit grouping.
        invoiceHolder.id.setText("#" + invoice.id);
        invoiceHolder.date.setText(invoice.tanggal);
        invoiceHolder.total.setText("Rp " + invoice.total);
        invoiceHolder.status.setText(invoice.status);
        invoiceHolder.method.setText(invoice.metode);
        invoiceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onInvoiceClick(view, invoice, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items = new ArrayList<>();
        // isLoading keeps its value; the next removeNulls or appendInvoices resets it.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnInvoiceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(InvoiceLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void attachScrollListener(RecyclerView rv) {
        // Needs a LinearLayoutManager (GridLayoutManager extends it) set on the RecyclerView
        // before construction; otherwise no paging listener is ever added.
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Proceeds only when the last visible position equals the last index; an empty
                    // list gives -1 on both sides and passes.
                    if (isLoading || layoutManager.findLastVisibleItemPosition() != getItemCount() - 1) {
                        return;
                    }
                    if (loadMoreListener != null) {
                        // The next page is count / loadMoreCount, rounded down: 30 invoices with a
                        // count of 10 request page 3; a loadMoreCount of 0 would throw
                        // ArithmeticException.
                        loadMoreListener.onLoadMore(getItemCount() / MyApplication.loadMoreCount);
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void removeNulls() {
        isLoading = false;
        // Iterates from the end so each removal leaves the indexes below it unchanged, and each
        // removed row gets its own notifyItemRemoved.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void appendInvoices(List<Tagihan> invoices) {
        removeNulls();
        // start is taken after removeNulls, so it counts only real rows: 30 rows plus 10 new ones
        // insert at 30.
        int start = items.size();
        items.addAll(invoices);
        notifyItemRangeInserted(start, invoices.size());
    }
}
