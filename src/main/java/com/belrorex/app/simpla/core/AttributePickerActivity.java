/*
 * Runs one attribute form, picked by the integer extra "dlmjt". onCreate inflates the matching
 * layout into container, then setupForm prefills it from the GalleryPage in "vxogo" and wires how
 * a value is handed back. Each value the user confirms leaves through setResult(RESULT_OK, ...)
 * and finish(), mostly via returnResult, which packs the field key, the value and a display text
 * into "pexve", "kogou" and "qhgok". Lists are read from local view models on TaskExecutor
 * threads, and some forms fall back to a server request whose reply reaches the MessageListener
 * methods, which build items, show them and store the raw array. Static pending flags on
 * RemoteCommandHandler stop a second request for the same list while one is open.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.CommentViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.FollowerViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SubscriberViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.AuthInfo;
import app.listing.Category;
import app.listing.CategoryItem;
import app.listing.CityItem;
import app.listing.GalleryPage;
import app.listing.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageRouter.MessageListener so that each MessageRouter built in a request method
 * reports replies and failures back to this same instance. The category tree is walked by starting
 * new copies of this activity with request code 0, and onActivityResult passes a child's
 * successful result upward.
 */
public class AttributePickerActivity extends AppCompatActivity implements MessageRouter.MessageListener
{

    // Declarações
    private ConstraintLayout container;
    /**
     * Created in onCreate, and created again in setupForm cases 1 and 2, each time on the thread
     * running onCreate. Worker threads and reply callbacks post their RecyclerView, SearchView and
     * button work through it, so that work runs on that thread's looper.
     */
    private Handler handler;
    /**
     * Supplies the language code for every local lookup and request. It also supplies
     * formatNumber, parseNumber and the unit arrays that the numeric forms use to show and read
     * values.
     */
    private AppHelper session;
    /**
     * Each request method replaces this with a fresh MessageRouter whose listener is this
     * activity, so only the most recent router is held here.
     */
    private MessageRouter requester;
    /**
     * The form number from "dlmjt", or Integer.MIN_VALUE when absent. showColorList reads it to
     * choose which result key to return.
     */
    private int formType;

    // Configura a caixa de pesquisa que filtra o adaptador
    private void setupSearchView(SearchView sv, final SearchableListAdapter adapter, int stringResources)
    {
        // Both calls keep the search field expanded instead of folded into an icon. clearFocus
        // then leaves the field open but without input focus.
        sv.setIconifiedByDefault(false);
        sv.setIconified(false);
        sv.setQueryHint(getResources().getString(stringResources));
        sv.clearFocus();
        sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

            }
        });
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String q)
            {
                // onQueryTextChange filters the list on the trimmed query and returns true, marking the
                // event as handled.
                adapter.getFilter().filter(q.toString().trim());
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // onQueryTextSubmit returns false and leaves the event to the SearchView.
                return false;
            }
        });
        // Closing the field filters with an empty query, so the full list comes back. Returning
        // false lets SearchView run its own close handling.
        sv.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                adapter.getFilter().filter("");
                return false;
            }
        });
    }

    // Pede a lista ao servidor, se ainda não houver pedido em curso
    private void requestSizes()
    {
        // sizesPending is static, so every instance of this screen shares it. While it is true, a
        // reopened form 2 sends nothing and relies on the earlier request. It is raised before the
        // request is built. Case 2 calls this method from a TaskExecutor thread.
        if (RemoteCommandHandler.sizesPending == false) {
            try
            {
                RemoteCommandHandler.sizesPending = true;
                // The router's listener is set before sending, so the reply or failure for this
                // request comes back to this activity's MessageListener methods.
                requester = new MessageRouter();
                requester.setMessageListener(this);
                JSONObject request = new JSONObject();
                request.put("jdfgv", "zpkxv");
                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requester);
            }
            catch (JSONException ex)
            {
                // Lowering the flag when the request cannot be built lets the next open of the
                // form try again; without this the flag would stay raised with no request in
                // flight.
                RemoteCommandHandler.sizesPending = false;
            }
        }
    }

    // Pede a lista ao servidor, se ainda não houver pedido em curso
    private void requestColors()
    {
        // Unlike requestSizes, this shows the ic view first, even when a request is already
        // pending and nothing new is sent. Case 3 reaches it from a TaskExecutor thread; cases 26
        // and 27 call it straight from setupForm on the onCreate thread.
        findViewById(R.id.ic).setVisibility(View.VISIBLE);
        if (RemoteCommandHandler.colorsPending == false) {
            try
            {
                RemoteCommandHandler.colorsPending = true;
                requester = new MessageRouter();
                requester.setMessageListener(this);
                JSONObject request = new JSONObject();
                request.put("jdfgv", "bfpeg");
                // This request carries the current language code, which the request built in
                // requestSizes does not.
                request.put("gpkiu", session.getLanguageCode());
                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requester);
            } catch (JSONException ex)
            {
                // As in requestSizes, a request that cannot be built releases the flag so a later
                // open can send it again.
                RemoteCommandHandler.colorsPending = false;
            }
        }
    }

    // Inflar layout do formulário
    private void inflateForm(int stage)
    {
        // Maps the form number to one layout and inflates it with attachToRoot false, so the
        // single addView below is what puts it into container. Forms 2 and 7 share one layout, and
        // so do 22 and 37. Forms 35 and 37 are inflated here but have no branch in setupForm, so
        // they get only their layout.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = null;
        switch (stage) {
            case 0:
                view = inflater.inflate(R.layout.gtpkk, container, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.xnnha, container, false);
                break;
            case 2:
            case 7:
                view = inflater.inflate(R.layout.zhukr, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.epikv, container, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.beoin, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.axzib, container, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.fboaq, container, false);
                break;
            case 9:
                view = inflater.inflate(R.layout.cxdek, container, false);
                break;
            case 10:
                view = inflater.inflate(R.layout.sscag, container, false);
                break;
            case 11:
                view = inflater.inflate(R.layout.oqmgf, container, false);
                break;
            case 12:
                view = inflater.inflate(R.layout.qbiih, container, false);
                break;
            case 17:
                view = inflater.inflate(R.layout.xvbcu, container, false);
                break;
            case 18:
                view = inflater.inflate(R.layout.mhylj, container, false);
                break;
            case 19:
                view = inflater.inflate(R.layout.ihhxb, container, false);
                break;
            case 20:
                view = inflater.inflate(R.layout.wdyad, container, false);
                break;
            case 21:
                view = inflater.inflate(R.layout.hxpbz, container, false);
                break;
            case 22:
            case 37:
                view = inflater.inflate(R.layout.pgtmx, container, false);
                break;
            case 23:
                view = inflater.inflate(R.layout.gqcak, container, false);
                break;
            case 24:
                view = inflater.inflate(R.layout.iekql, container, false);
                break;
            case 25:
                view = inflater.inflate(R.layout.rdfvq, container, false);
                break;
            case 26:
                view = inflater.inflate(R.layout.rrutm, container, false);
                break;
            case 27:
                view = inflater.inflate(R.layout.oixit, container, false);
                break;
            case 28:
                view = inflater.inflate(R.layout.vinxs, container, false);
                break;
            case 30:
                view = inflater.inflate(R.layout.dywyj, container, false);
                break;
            case 31:
                view = inflater.inflate(R.layout.usmix, container, false);
                break;
            case 32:
                view = inflater.inflate(R.layout.dvmyq, container, false);
                break;
            case 33:
                view = inflater.inflate(R.layout.ufprs, container, false);
                break;
            case 34:
                view = inflater.inflate(R.layout.zdspz, container, false);
                break;
            case 35:
                view = inflater.inflate(R.layout.vhaab, container, false);
                break;
            case 36:
                view = inflater.inflate(R.layout.mwxbp, container, false);
                break;
        }

        // A number with no case, such as 8, 13 or Integer.MIN_VALUE when "dlmjt" is absent, leaves
        // view null, and container stays empty.
        if (view != null) {
            container.addView(view);
        }
    }

    // Exibe o botão de aceitar, até que o callback salve e feche a tela
    private void showSaveButton(final MessageRouter.Callback c)
    {
        // BTN: Seleciona o botão de aceitar
        final ImageButton btn = (ImageButton) findViewById(R.id.ae);
        // OBS: Exibir o botao
        btn.setVisibility(View.VISIBLE);
        // Ação de salvar os dados
        btn.setOnClickListener(new View.OnClickListener()
        {
            // Função de clicar
            @Override
            public void onClick(View view)
            {
                // Salva
                c.invoke();
                // A form left empty is not saved and keeps its button for another try.
                if (isFinishing()) {
                    // Sumir botao
                    btn.setVisibility(View.GONE);
                    // Nulifica a ação
                    btn.setOnClickListener(null);
                }
            }
        });
    }

    // Exibe a lista com escolha múltipla
    private void showMultiChoiceList(final List<ListItem> list)
    {
        // Posted to handler because the callers run off the main thread: a TaskExecutor thread in
        // setupForm case 2, and onSizes. The adapter gets 1 as its third argument and the ids from
        // GalleryPage.getIds(), or null with no page. The save callback returns key "fyofe" with
        // the selected ids as JSON array text and the titles joined by ", ". Example: if
        // getSelectedIds holds 4 and 9 for titles A and B, the value is "[4,9]" and the text "A,
        // B".
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // REC: Seleciona o recycler
                RecyclerView rec = findViewById(R.id.Wl);
                // Nested scrolling is turned off and the item animator removed; the same pair of
                // calls is made for every list on this screen.
                rec.setNestedScrollingEnabled(false);
                // Sem animação
                rec.setItemAnimator(null);

                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // LOI : Lista de id's
                ArrayList<Integer> loi = pg != null ? pg.getIds() : null;

                // ADP: Pega o adaptador
                final SearchableListAdapter adp = new SearchableListAdapter(AttributePickerActivity.this, list, 1, loi);
                // Seta o layout no recycler
                rec.setLayoutManager(new GridLayoutManager(AttributePickerActivity.this, 1));
                // Adaptador
                rec.setAdapter(adp);

                // Seta para visivel
                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                // SV: Pega o SV
                final SearchView sv = (SearchView) findViewById(R.id.zx);
                // Procurando
                setupSearchView(sv, adp, R.string.item_search_hint);
                // Oculta os dados de carregamento
                findViewById(R.id.ic).setVisibility(View.GONE);

                // Listener
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        // L: Pega a lista de id
                        JSONArray l = adp.getSelectedIds();
                        // N: Pega os nomes das tags
                        String n = TextUtils.join(", ", adp.getSelectedTitles());
                        // Retornando o resultado
                        returnResult("fyofe", l.toString(), n);
                    }
                };

                showSaveButton(c);
            }
        });
    }

    // Exibir lista de itens com escolha única
    private void showSingleChoiceList(final List<ListItem> list)
    {
        // Set up the same way as showMultiChoiceList, but the adapter gets 0 as its third argument
        // and there is no save button. The first onItemSelected call returns key "tppxw" with that
        // item's id and title and finishes. Form 23 uses it, fed from either its local copy or
        // onBrands.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // PG: Pega o GP
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // LOI: Lista de id's em memória
                ArrayList<Integer> loi = pg != null ? pg.getIds() : null;

                // ADP: Pega o adaptador de pesquisa
                final SearchableListAdapter adp = new SearchableListAdapter(AttributePickerActivity.this, list, 0, loi);
                // REC: Seleciona o REC
                RecyclerView rec = findViewById(R.id.Wl);
                rec.setNestedScrollingEnabled(false);
                // IAD: Desprovê da animação
                rec.setItemAnimator(null);
                // Layoutando, iniciando
                rec.setLayoutManager(new GridLayoutManager(AttributePickerActivity.this, 1));
                // Seta o adaptador
                rec.setAdapter(adp);

                // Exibe o SV
                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                // Pega o SV
                final SearchView sv = (SearchView) findViewById(R.id.zx);
                // Configurando o SV
                setupSearchView(sv, adp, R.string.item_search_hint);
                // Desprovê dos carregadores
                findViewById(R.id.ic).setVisibility(View.GONE);

                // Listener do select item
                adp.setListener(new SearchableListAdapter.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(int id, String title)
                    {
                        // Retornando o Id
                        returnResult("tppxw", id, title);
                    }
                });
            }
        });
    }

    /**
     * Prefills and wires the form that inflateForm just added. It needs container, handler and
     * session already set, which onCreate does first. List forms load data on a TaskExecutor
     * thread and post view work to handler. Radio forms only check the stored choice, and the
     * matching onXxxChecked method returns the value. Text forms prefill an EditText and hand a
     * save callback to showSaveButton. Numbers with no case here do nothing.
     */
    private void setupForm(int stage)
    {
        // Start
        switch (stage) {
            // Top level of the category tree. Categories for the current language are read off the
            // main thread. A tap opens this activity again as form 1 for the tapped category and
            // waits on request code 0, so onActivityResult can pass the final choice back.
            case 0:
            {
                // RUN: Run
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // VM: Fábrica
                        ItemListViewModel vm = new ItemListViewModel(getApplication());
                        // list: Itens do primeiro nível
                        final List<CategoryItem> list = vm.getCategories(session.getLanguageCode());
                        final ItemListAdapter.OnItemClickListener listener = new ItemListAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(View vw, int pos)
                            {
                                // Intent - Começando uma atividade
                                Intent i = new Intent(AttributePickerActivity.this, AttributePickerActivity.class);
                                // Seta os dados
                                i.putExtra("dyilg", list.get(pos).getName());
                                // The child opens as form 1 with "kwbcl" set to the tapped
                                // category id. "bgcla" carries the tapped name down, so a leaf one
                                // level below can return it.
                                i.putExtra("dlmjt", 1);
                                i.putExtra("kwbcl", list.get(pos).getId());
                                // Melhor nível para o nome
                                i.putExtra("bgcla", list.get(pos).getName());
                                // Inicia
                                startActivityForResult(i, 0);
                            }
                        };
                        // REC: Recycler dos dados
                        final RecyclerView rec = findViewById(R.id.nY);
                        // The view lookup and adapter construction happen on the worker thread.
                        // Only the layout manager and the adapter are attached inside the posted
                        // Runnable.
                        rec.setNestedScrollingEnabled(false);
                        // IAD
                        rec.setItemAnimator(null);
                        // Adaptador
                        final ItemListAdapter adp = new ItemListAdapter<>(AttributePickerActivity.this, list, 4, null);
                        // Evento de clicar
                        adp.setOnItemClickListener(listener);
                        // Handler
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Determina o tipo de layout
                                GridLayoutManager gln = new GridLayoutManager(AttributePickerActivity.this, 1);
                                // Seleciona o REC no layout
                                rec.setLayoutManager(gln);
                                // Seta o adaptador atual
                                rec.setAdapter(adp);
                            }
                        });
                    }
                };
                // Thread
                TaskExecutor.execute(run);
                break;
            }
            // One level below a category. "kwbcl" gives the parent id and is read here on the main
            // thread, because the Runnable captures it. A null subcategory list shows nothing. A
            // tapped category with children opens another form 1 level. A leaf returns its id in
            // "asjhs" and a name in "dyilg" through setResult directly, not through returnResult,
            // so this result has none of the "pexve", "kogou" or "qhgok" extras.
            case 1:
            {
                // id: Id do nível anterior
                int id = this.getIntent().getIntExtra("kwbcl", Integer.MIN_VALUE);
                // H: Criar o handler
                handler = new android.os.Handler();
                // run: Run
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // VM: Pega o VM
                        ItemListViewModel vm = new ItemListViewModel(getApplication());
                        // list: Itens deste nível
                        final List<Category> list = vm.getSubcategories(id, session.getLanguageCode());
                        // Verif:
                        if (list != null) {
                            final ItemListAdapter.OnItemClickListener listener = new ItemListAdapter.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(View view, int position)
                                {
                                    // Pega a categoria da posição
                                    Category category = list.get(position);
                                    // Verificando se a categoria tem filhos
                                    if (category.hasChildren()) {
                                        // i: Intent
                                        Intent i = new Intent(AttributePickerActivity.this, AttributePickerActivity.class);
                                        // Define o Form
                                        i.putExtra("dyilg", category.getName());
                                        // Every nested level is opened as form 1 again, so the
                                        // tree can be walked to any depth. "kwbcl" carries the
                                        // tapped id, which the next level passes to
                                        // getSubcategories.
                                        i.putExtra("dlmjt", 1);
                                        i.putExtra("kwbcl", category.getId());
                                        // Melhor nível de nome
                                        i.putExtra("bgcla", category.getName());
                                        // Start
                                        startActivityForResult(i, 0);
                                    } else {
                                        // I: Intent
                                        Intent i = new Intent();
                                        i.putExtra("asjhs", category.getId());
                                        // For a leaf whose getParentId() is 1000, "dyilg" gets
                                        // this level's "bgcla" extra, which is the name of the
                                        // category tapped to open this level. For any other parent
                                        // it gets the leaf's own name.
                                        i.putExtra("dyilg", category.getParentId() == 1000 ? getIntent().getStringExtra("bgcla") : category.getName());
                                        // Seta o resultado
                                        setResult(RESULT_OK, i);
                                        // Finish:
                                        finish();
                                    }
                                }
                            };
                            // REC: Seleciona o REC
                            final RecyclerView rec = (RecyclerView) findViewById(R.id.BT);
                            // This level's list uses the BT recycler and passes 5 as the
                            // ItemListAdapter's third argument, where the top level used nY and 4.
                            rec.setNestedScrollingEnabled(false);
                            // Sem animação
                            rec.setItemAnimator(null);
                            // Adp: Pega o adaptador
                            final ItemListAdapter adp = new ItemListAdapter<>(AttributePickerActivity.this, list, 5, null);
                            // Seta o item clique
                            adp.setOnItemClickListener(listener);
                            // Handler cli
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // SLM: Seta o SLM
                                    GridLayoutManager slm = new GridLayoutManager(AttributePickerActivity.this, 1);
                                    // Seta o layout no REC
                                    rec.setLayoutManager(slm);
                                    // Seta o cli
                                    rec.setAdapter(adp);
                                }
                            });
                        }
                    }
                };
                // Thread
                TaskExecutor.execute(run);
                break;
            }
            // Shows the ic view, then on a worker thread tries the FollowerViewModel copy for the
            // current language. A null or empty copy falls through to requestSizes. onSizes shows
            // its list through the same showMultiChoiceList and saves it with FollowerViewModel
            // under the language code, so a later open can find the local copy.
            case 2:
            {
                // Mensagem
                handler = new Handler();
                // Carregar os dados a seguir
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                // Criar o RUN
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The view model is built on the worker thread, so its getItems read runs
                        // off the main thread.
                        FollowerViewModel vm = new FollowerViewModel(getApplication());
                        // Usa a cópia local; senão pede ao servidor
                        List<ListItem> list = vm.getItems(session.getLanguageCode());
                        if (list != null && list.size() > 0) {
                            showMultiChoiceList(list);
                        } else {
                            requestSizes();
                        }
                    }
                };
                // Thread
                TaskExecutor.execute(run);
                break;
            }
            // Same pattern as form 2, using SubscriberViewModel and showColorList. An empty local
            // copy calls requestColors, and onColors saves its array through SubscriberViewModel
            // for the next open. showColorList returns this form's result under "qfbei" because
            // formType is 3.
            case 3:
            {
                // Exibe o carregamento
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                // Pega as coisas de uma vez
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null list and an empty list are treated alike: both send a request.
                        SubscriberViewModel vm = new SubscriberViewModel(getApplication());
                        List<AuthInfo> list = vm.getItems(session.getLanguageCode());
                        if (list != null && list.size() > 0) {
                            showColorList(list);
                        } else {
                            requestColors();
                        }
                    }
                };
                // Thread
                TaskExecutor.execute(run);
                break;
            }
            // Only checks the radio that matches the stored value: 1 checks mz and 2 checks Pv.
            // Any other value, including Integer.MIN_VALUE when no page was passed, leaves both
            // unchecked. onConditionChecked maps mz to 1 and Pv to 2 and returns the choice under
            // "xsitm".
            case 4:
            {
                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // value: Valor do estado
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Estado: novo ou usado
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.mz)).setChecked(true);
                }
                else if (value == 2) {
                    ((RadioButton) findViewById(R.id.Pv)).setChecked(true);
                }
                break;
            }
            // Same pattern with three radios: 1 checks Hl, 2 checks Jq and 3 checks zN. These are
            // the values onDistributionChecked returns under "jgvoj".
            case 5:
            {
                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // value: Valor da distribuição
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Distribuição
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.Hl)).setChecked(true);
                } else if (value == 2) {
                    ((RadioButton) findViewById(R.id.Jq)).setChecked(true);
                } else if (value == 3) {
                    ((RadioButton) findViewById(R.id.zN)).setChecked(true);
                }
                break;
            }
            // Builds the country list on a worker thread, then shows it as a single-choice list
            // with the country search hint. A selection returns the standard three extras with key
            // "uhsjc", adds the id again under "vqqbx", and finishes without going through
            // returnResult.
            case 6:
            {
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SettingsViewModel vm = new SettingsViewModel(getApplication());
                        List<CityItem> countries = vm.getCountries(session.getLanguageCode());
                        // Converte para itens da lista
                        final List<ListItem> items = new ArrayList<>();
                        // Each CityItem becomes a ListItem carrying only its id and name, which is
                        // the shape SearchableListAdapter takes.
                        for (CityItem country : countries) {
                            ListItem item = new ListItem();
                            item.setId(country.getId());
                            item.setTitle(country.getName());
                            items.add(item);
                        }
                        // The adapter and the views are created inside the posted Runnable, after
                        // items is complete, so the list is never shown half built.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // GP: Page dados
                                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                                // LOI: Lista de id's
                                ArrayList<Integer> loi = pg != null ? pg.getIds() : null;

                                final SearchableListAdapter adp = new SearchableListAdapter(AttributePickerActivity.this, items, 0, loi);
                                RecyclerView rec = findViewById(R.id.Wl);
                                rec.setNestedScrollingEnabled(false);
                                rec.setItemAnimator(null);
                                rec.setLayoutManager(new GridLayoutManager(AttributePickerActivity.this, 1));
                                rec.setAdapter(adp);

                                // Exibe o SV
                                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                                final SearchView sv = (SearchView) findViewById(R.id.zx);
                                setupSearchView(sv, adp, R.string.item_country_hint);

                                adp.setListener(new SearchableListAdapter.OnItemSelectedListener()
                                {
                                    @Override
                                    public void onItemSelected(int id, String title)
                                    {
                                        Intent i = new Intent();
                                        i.putExtra("vqqbx", id);
                                        i.putExtra("pexve", "uhsjc");
                                        i.putExtra("kogou", id);
                                        i.putExtra("qhgok", title);
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                };
                TaskExecutor.execute(run);
                break;
            }
            // Form 7 reads no local copy. It asks the server, sending the page value under
            // "rzbcg", unless citiesPending is already set; in that case the ic view stays shown
            // and this open sends nothing. A reply carrying "thcxs" is turned into a multi-choice
            // list by onCities.
            case 7:
            {
                // Exibe o carregamento
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                if (RemoteCommandHandler.citiesPending == false) {
                    Runnable run = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Raised inside the worker Runnable, just before the request is
                                // built, and lowered again only if building the request throws.
                                RemoteCommandHandler.citiesPending = true;
                                requester = new MessageRouter();
                                requester.setMessageListener(AttributePickerActivity.this);
                                JSONObject request = new JSONObject();
                                request.put("jdfgv", "ywobv");
                                request.put("rzbcg", value);
                                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requester);
                            } catch (JSONException ex) {
                                RemoteCommandHandler.citiesPending = false;
                            }
                        }
                    };
                    TaskExecutor.execute(run);
                }
                break;
            }
            // Reads the page text and value on the main thread, then fetches getCurrency(value) on
            // a worker thread. The posted Runnable sets dH to that text. If the page text is JSON
            // with "tshbd", it prefills HR; any other text only prints a stack trace.
            case 9:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final String ws = pg != null ? pg.getText() : null;
                final int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                Runnable run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SettingsViewModel vm = new SettingsViewModel(getApplication());
                        // The getCurrency result is used twice: as the dH label and as the suffix
                        // of the saved display text.
                        final String settingValue = vm.getCurrency(value);
                        // H: Handler
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ((TextView) findViewById(R.id.dH)).setText(settingValue);
                                // Preenche com o valor atual
                                if (ws != null) {
                                    try
                                    {
                                        // The stored "tshbd" is read as a string here, which
                                        // matches how this form saves it below.
                                        String title = new JSONObject(ws).getString("tshbd");
                                        ((EditText) findViewById(R.id.HR)).setText(title);
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                MessageRouter.Callback c = new MessageRouter.Callback()
                                {
                                    @Override
                                    public void invoke(Object... args)
                                    {
                                        try
                                        {
                                            // V: Pega o valor
                                            String v = ((EditText) findViewById(R.id.HR)).getText().toString().trim();
                                            if (v != null && v.equalsIgnoreCase("") == false) {
                                                // Unlike form 17, "tshbd" holds the typed string as
                                                // is, not parsed. "yylst" holds the page value.
                                                // Example: entry "50" with getCurrency text C
                                                // returns key "tpsoi" and display text "50 C".
                                                JSONObject o = new JSONObject();
                                                o.put("tshbd", v);
                                                o.put("yylst", value);
                                                returnResult("tpsoi", o.toString(), v + " " + settingValue);
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                };
                                showSaveButton(c);
                            }
                        });
                    }
                };
                TaskExecutor.execute(run);
                break;
            }
            // 1 checks yO and 2 checks eA. onSaleTypeChecked returns these values under "mvpzh".
            // Any other value leaves both unchecked.
            case 10:
            {
                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // value: Aluguel ou venda
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.yO)).setChecked(true);
                }
                else if (value == 2) {
                    ((RadioButton) findViewById(R.id.eA)).setChecked(true);
                }
                break;
            }
            // The unit text comes from R.string.item_square_meter and is added straight after the
            // typed number, with no space. The save callback parses the entry with
            // session.parseNumber and always writes "xdkqs" as 0.
            case 11:
            {
                final String unit = getString(R.string.item_square_meter);
                // UX: Seta a unidade de medida
                TextView ux = findViewById(R.id.ux);
                // Define o texto dela
                ux.setText(unit);
                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                String value = pg != null ? pg.getText() : null;
                // Has:
                if (value != null) {
                    try {
                        JSONObject jo = new JSONObject(value);
                        double v1 = jo.getDouble("wcmrv");
                        // The result of getInt("xdkqs") is discarded. A missing key still throws,
                        // though, and that skips the prefill, so the field stays empty unless both
                        // keys exist.
                        jo.getInt("xdkqs");
                        // Define na caixa de texto
                        EditText et = (EditText) findViewById(R.id.Jk);
                        // Define o novo texto dele
                        et.setText(session.formatNumber(v1));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Dados para editar
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        try
                        {
                            // V : Valor atual
                            String v = ((EditText) findViewById(R.id.Jk)).getText().toString().trim();
                            if (v != null && v.equalsIgnoreCase("") == false) {
                                // Example: entry "120" returns key "fvkqh", JSON with "wcmrv" set
                                // to parseNumber("120") and "xdkqs" 0, and the text "120" followed
                                // directly by the unit text.
                                JSONObject o = new JSONObject();
                                o.put("wcmrv", session.parseNumber(v));
                                o.put("xdkqs", 0);
                                returnResult("fvkqh", o.toString(), v + unit);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Four counters are kept in one JSON object under "xjjns", "eifxa", "wdpnn" and
            // "fgbye". The prefill needs all four keys: if any is missing, the JSONException skips
            // every field, including those already read.
            case 12:
            {
                // GP: Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // value: Valor dos dados
                String value = pg != null ? pg.getText() : null;
                // Has ?
                if (value != null) {
                    try
                    {
                        // JO: Value para JSON
                        JSONObject jo = new JSONObject(value);
                        // Pega os dados JSON
                        int nb = jo.getInt("xjjns");
                        int bd = jo.getInt("eifxa");
                        int bt = jo.getInt("wdpnn");
                        int kt = jo.getInt("fgbye");
                        // Define nas caixas de texto para informações na tela
                        ((EditText) findViewById(R.id.XT)).setText(String.valueOf(nb));
                        ((EditText) findViewById(R.id.aS)).setText(String.valueOf(bd));
                        ((EditText) findViewById(R.id.nE)).setText(String.valueOf(bt));
                        ((EditText) findViewById(R.id.Ma)).setText(String.valueOf(kt));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String t = "";
                        // NB: Salas de estar
                        String nb = ((EditText) findViewById(R.id.XT)).getText().toString().trim();
                        String bd = ((EditText) findViewById(R.id.aS)).getText().toString().trim();
                        String bt = ((EditText) findViewById(R.id.nE)).getText().toString().trim();
                        String kt = ((EditText) findViewById(R.id.Ma)).getText().toString().trim();
                        try
                        {
                            // o stays null until the first positive count, so a form that is all
                            // empty or all zero returns nothing. Each positive count adds its key
                            // to o and its label to t, with ", " between labels. Example: 2, 0, 1
                            // and empty give o with "xjjns" 2 and "wdpnn" 1, and t reads "2
                            // <living rooms text>, 1 <bathrooms text>".
                            JSONObject o = null;
                            // The "> 0" test drops zero and negative numbers, so a field holding 0
                            // is treated like an empty one.
                            if (nb != null && nb.equalsIgnoreCase("") == false && Integer.valueOf(nb) > 0) {
                                t = nb + " " + getString(R.string.item_living_rooms);
                                o = new JSONObject();
                                o.put("xjjns", Integer.valueOf(nb));
                            }
                            if (bd != null && bd.equalsIgnoreCase("") == false && Integer.valueOf(bd) > 0) {
                                if (t.equalsIgnoreCase("") == false) {
                                    t += ", ";
                                }
                                t += bd + " " + getString(R.string.item_bedrooms);
                                if (o == null) {
                                    o = new JSONObject();
                                }
                                o.put("eifxa", Integer.valueOf(bd));
                            }
                            if (bt != null && bt.equalsIgnoreCase("") == false && Integer.valueOf(bt) > 0) {
                                if (t.equalsIgnoreCase("") == false) {
                                    t += ", ";
                                }
                                t += bt + " " + getString(R.string.item_bathrooms);
                                if (o == null) {
                                    o = new JSONObject();
                                }
                                o.put("wdpnn", Integer.valueOf(bt));
                            }
                            if (kt != null && kt.equalsIgnoreCase("") == false && Integer.valueOf(kt) > 0) {
                                if (t.equalsIgnoreCase("") == false) {
                                    t += ", ";
                                }
                                t += kt + " " + getString(R.string.item_kitchens);
                                if (o == null) {
                                    o = new JSONObject();
                                }
                                o.put("fgbye", Integer.valueOf(kt));
                            }
                            // Nada preenchido: nada a devolver
                            if (o != null) {
                                returnResult("dwkyu", o.toString(), t);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                };
                // Salva
                showSaveButton(c);
                break;
            }
            // With no page, nothing is loaded: the spinner labels, the getCurrency argument and
            // the prefill all come from the page. The labels are built off the main thread from
            // pg.getNames().
            case 17:
            {
                // GP: Page dados
                final GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // pg is final because the worker Runnable and the posted Runnable both read it
                // later.
                if (pg != null) {
                    Runnable run = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SettingsViewModel vm = new SettingsViewModel(getApplication());
                            final String settingValue = vm.getCurrency(value);
                            // Monta as opções do spinner
                            ArrayList periods = pg.getNames();
                            final String[] labels = new String[periods.size()];
                            for (int i = 0; i < periods.size(); i++) {
                                // A name equal to the one-time-payment string, ignoring case,
                                // becomes the getCurrency text alone. Every other name becomes
                                // that text followed directly by the name. Example: getCurrency
                                // text C with names "/mo" and the one-time string gives labels
                                // "C/mo" and "C".
                                if (!((String) periods.get(i)).equalsIgnoreCase(getString(R.string.item_one_time_payment))) {
                                    labels[i] = settingValue + (String) periods.get(i);
                                } else {
                                    labels[i] = settingValue;
                                }
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    final AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.Xh);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spntv, labels);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner.setAdapter(adapter);
                                    spinner.setSelection(0);
                                    // The prefill sets the price through formatNumber and selects
                                    // the spinner position stored in "bheto". setSelection(0)
                                    // above remains the choice when there is no stored text or it
                                    // fails to parse.
                                    try
                                    {
                                        if (pg.getText() != null) {
                                            JSONObject jo = new JSONObject(pg.getText());
                                            // Preço
                                            double price = jo.getDouble("tshbd");
                                            int item = jo.getInt("bheto");
                                            ((EditText) findViewById(R.id.HR)).setText(session.formatNumber(price));
                                            spinner.setSelection(item);
                                        }
                                    } catch (JSONException ex) {
                                        // A stored value that is not this form's JSON leaves the fields at their defaults.
                                        ex.printStackTrace();
                                    }
                                    MessageRouter.Callback c = new MessageRouter.Callback()
                                    {
                                        @Override
                                        public void invoke(Object... args)
                                        {
                                            try
                                            {
                                                // PRC: Pega o Preço
                                                String prc = ((EditText) findViewById(R.id.HR)).getText().toString().trim();
                                                // "tshbd" is stored as parseNumber of the entry, and
                                                // the display text formats that number again before
                                                // the selected label. Example: entry "1500" with
                                                // label "C/mo" shows formatNumber(1500) followed by
                                                // " C/mo". "bheto" saves the spinner position for
                                                // the next prefill.
                                                if (prc != null && prc.equalsIgnoreCase("") == false) {
                                                    JSONObject o = new JSONObject();
                                                    o.put("tshbd", session.parseNumber(prc));
                                                    o.put("yylst", value);
                                                    o.put("bheto", spinner.getSelectedItemPosition());
                                                    String title = session.formatNumber(session.parseNumber(prc)) + " " + spinner.getSelectedItem();
                                                    returnResult("tpsoi", o.toString(), title);
                                                }
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    showSaveButton(c);
                                }
                            });
                        }
                    };
                    TaskExecutor.execute(run);
                }
                break;
            }
            // 1 checks lo and 2 checks mj. onYesNoChecked returns these as 1 and 2 under "vucwy".
            case 18:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Sim ou não
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.lo)).setChecked(true);
                } else if (value == 2) {
                    ((RadioButton) findViewById(R.id.mj)).setChecked(true);
                }
                break;
            }
            // 1 checks Gh and 2 checks uB. onYesNoChecked returns these as 1 and 2 under "rukwl".
            case 19:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Sim ou não
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.Gh)).setChecked(true);
                } else if (value == 2) {
                    ((RadioButton) findViewById(R.id.uB)).setChecked(true);
                }
                break;
            }
            // 1 checks fZ and 2 checks KP. onYesNoChecked returns these as 1 and 2 under "scwlp".
            case 20:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Sim ou não
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.fZ)).setChecked(true);
                } else if (value == 2) {
                    ((RadioButton) findViewById(R.id.KP)).setChecked(true);
                }
                break;
            }
            // Prefills JV with the page's integer value whenever a page exists, whatever that
            // number is, even 0. The save callback returns key "nuiaq".
            case 21:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                if (pg != null) {
                    EditText et = (EditText) findViewById(R.id.JV);
                    et.setText(String.valueOf(pg.getValue()));
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String v = ((EditText) findViewById(R.id.JV)).getText().toString().trim();
                        if (v != null && v.equalsIgnoreCase("") == false) {
                            // unit: Unidade de medida
                            String unit = ((TextView) findViewById(R.id.sd)).getText().toString().trim();
                            // The value is the entry as an Integer. The display text is the entry
                            // followed by the trimmed text of sd with no space, unlike forms 24,
                            // 25 and 34, which put a space before the unit.
                            returnResult("nuiaq", Integer.valueOf(v), v + unit);
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Serves form 22, and form 37 through the shared layout, but runs only for 22. 1
            // checks nu and 2 checks BG, which onYesNoChecked returns under "vegpj".
            case 22:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int value = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Sim ou não
                if (value == 1) {
                    ((RadioButton) findViewById(R.id.nu)).setChecked(true);
                }
                else if (value == 2) {
                    ((RadioButton) findViewById(R.id.BG)).setChecked(true);
                }
                break;
            }
            // Needs a page value. Without one, the ic view stays shown and nothing loads. The
            // local CommentViewModel list is looked up by a four-character prefix. If that list is
            // empty and brandsPending is clear, the full code is sent to the server under "cyvdk".
            case 23:
            {
                // Exibe o carregamento
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final int code = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Integer.MIN_VALUE stands for no page here, so a page whose value really is
                // Integer.MIN_VALUE is treated the same way.
                if (code != Integer.MIN_VALUE) {
                    Runnable run = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Os quatro primeiros dígitos do código com oito dígitos
                            String prefix = String.format("%08d", Integer.valueOf(code)).substring(0, 4);
                            List<ListItem> list = new CommentViewModel(getApplication()).getItems(prefix);
                            if (list != null && list.size() > 0) {
                                showSingleChoiceList(list);
                            } else if (RemoteCommandHandler.brandsPending == false) {
                                try
                                {
                                    RemoteCommandHandler.brandsPending = true;
                                    requester = new MessageRouter();
                                    requester.setMessageListener(AttributePickerActivity.this);
                                    JSONObject request = new JSONObject();
                                    // The request carries the whole code, not the four-character
                                    // prefix used for the local lookup.
                                    request.put("jdfgv", "mfiar");
                                    request.put("cyvdk", code);
                                    RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requester);
                                } catch (JSONException ex) {
                                    RemoteCommandHandler.brandsPending = false;
                                }
                            }
                        }
                    };
                    TaskExecutor.execute(run);
                }
                break;
            }
            // Same pattern as form 21, but with fields eg and Zu, key "ehmxy", and a space between
            // the number and the unit text.
            case 24:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                if (pg != null) {
                    ((EditText) findViewById(R.id.eg)).setText(String.valueOf(pg.getValue()));
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String v = ((EditText) findViewById(R.id.eg)).getText().toString().trim();
                        if (v != null && v.equalsIgnoreCase("") == false) {
                            // u: Unidades
                            String u = ((TextView) findViewById(R.id.Zu)).getText().toString().trim();
                            returnResult("ehmxy", Integer.valueOf(v), v + " " + u);
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Same pattern as form 24, with fields mG and uJ and key "agzoj". For example, entry
            // "3" with unit text U shows "3 U".
            case 25:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                if (pg != null) {
                    ((EditText) findViewById(R.id.mG)).setText(String.valueOf(pg.getValue()));
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String v = ((EditText) findViewById(R.id.mG)).getText().toString().trim();
                        if (v != null && v.equalsIgnoreCase("") == false) {
                            // u: Unidades
                            String u = ((TextView) findViewById(R.id.uJ)).getText().toString().trim();
                            returnResult("agzoj", Integer.valueOf(v), v + " " + u);
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Forms 26 and 27 always call requestColors, with no local lookup. showColorList later
            // picks the key from formType: "zixlr" for 26 and "animt" for 27.
            case 26:
            case 27:
            {
                requestColors();
                break;
            }
            // Nine radios match the stored value: 1 WO, 2 Sh, 3 rA, 4 pk, 5 iA, 6 kC, 7 fx, 8 Is,
            // 9 BO. onFuelTypeChecked returns the same pairs under "mvbrm".
            case 28:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int vl = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Combustível
                if (vl == 1) {
                    ((RadioButton) findViewById(R.id.WO)).setChecked(true);
                } else if (vl == 2) {
                    ((RadioButton) findViewById(R.id.Sh)).setChecked(true);
                } else if (vl == 3) {
                    ((RadioButton) findViewById(R.id.rA)).setChecked(true);
                } else if (vl == 4) {
                    ((RadioButton) findViewById(R.id.pk)).setChecked(true);
                } else if (vl == 5) {
                    ((RadioButton) findViewById(R.id.iA)).setChecked(true);
                } else if (vl == 6) {
                    ((RadioButton) findViewById(R.id.kC)).setChecked(true);
                } else if (vl == 7) {
                    ((RadioButton) findViewById(R.id.fx)).setChecked(true);
                } else if (vl == 8) {
                    ((RadioButton) findViewById(R.id.Is)).setChecked(true);
                } else if (vl == 9) {
                    ((RadioButton) findViewById(R.id.BO)).setChecked(true);
                }
                break;
            }
            // Five radios: 1 Zg, 2 sV, 3 qd, 4 hd, 5 nA. onGearChecked returns the same pairs
            // under "ryqef".
            case 30:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                int vl = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Câmbio
                if (vl == 1) {
                    ((RadioButton) findViewById(R.id.Zg)).setChecked(true);
                } else if (vl == 2) {
                    ((RadioButton) findViewById(R.id.sV)).setChecked(true);
                } else if (vl == 3) {
                    ((RadioButton) findViewById(R.id.qd)).setChecked(true);
                } else if (vl == 4) {
                    ((RadioButton) findViewById(R.id.hd)).setChecked(true);
                } else if (vl == 5) {
                    ((RadioButton) findViewById(R.id.nA)).setChecked(true);
                }
                break;
            }
            // The spinner holds session.getDistanceUnits() and starts at position 0. The stored
            // JSON supplies the number from "rfvkm" and the unit index from "oflmt". The save
            // callback writes "rfvkm" as the double from parseNumber, "oflmt" as the selected
            // position, and key "vbrye". The display text is the entry, a space, and the unit
            // symbol.
            case 31:
            {
                // GP: GP
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // Unidades de medida
                final String[] symbols = session.getDistanceUnits();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spntv, symbols);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                final Spinner spinner = (Spinner) findViewById(R.id.Fl);
                spinner.setAdapter(adapter);
                spinner.setSelection(0);
                String value = pg != null ? pg.getText() : null;
                // Valor
                if (value != null) {
                    try {
                        JSONObject jo = new JSONObject(value);
                        // Valor
                        double val = jo.getDouble("rfvkm");
                        int unit = jo.getInt("oflmt");
                        // Editbox
                        final EditText et = (EditText) findViewById(R.id.rV);
                        // String.valueOf is used here, not formatNumber, so a stored 12 appears as
                        // "12.0". Form 32 prefills through formatNumber instead.
                        et.setText(String.valueOf(val));
                        spinner.setSelection(unit);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // clique
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        try
                        {
                            String v = ((EditText) findViewById(R.id.rV)).getText().toString().trim();
                            if (v != null && v.equalsIgnoreCase("") == false) {
                                String u = (String) spinner.getSelectedItem();
                                JSONObject o = new JSONObject();
                                // "oflmt" saves the position, not the symbol, so the next prefill
                                // can pass it straight to setSelection.
                                o.put("rfvkm", session.parseNumber(v));
                                o.put("oflmt", spinner.getSelectedItemPosition());
                                returnResult("vbrye", o.toString(), v + " " + u);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Set up like form 31 but with session.getPowerUnits(), the stored keys "twjwd" and
            // "ohtul", and result key "dodda". The prefill goes through formatNumber.
            case 32:
            {
                // GP: VP
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // Unidades de medida
                final String[] symbols = session.getPowerUnits();
                final Spinner spinner = (Spinner) findViewById(R.id.zH);
                // .: Create the adapter
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spntv, symbols);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(0);
                String value = pg != null ? pg.getText() : null;
                if (value != null) {
                    try
                    {
                        JSONObject jo = new JSONObject(value);
                        // The stored number is read as a double, even though this form saves it as
                        // a whole number.
                        double val = jo.getDouble("twjwd");
                        int unit = jo.getInt("ohtul");
                        final EditText et = (EditText) findViewById(R.id.Ay);
                        et.setText(session.formatNumber(val));
                        spinner.setSelection(unit);
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                // cl
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        try
                        {
                            String v = ((EditText) findViewById(R.id.Ay)).getText().toString().trim();
                            if (v != null && v.equalsIgnoreCase("") == false) {
                                String u = (String) spinner.getSelectedItem();
                                JSONObject o = new JSONObject();
                                // Unlike the distance form, this value is stored as a whole
                                // number. parseNumber reads the prefilled formatNumber text, such
                                // as "1,500".
                                o.put("twjwd", (int) session.parseNumber(v));
                                o.put("ohtul", spinner.getSelectedItemPosition());
                                returnResult("dodda", o.toString(), v + " " + u);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // Four radios: 1 Gb, 2 fG, 3 oG, 4 Go. onTermChecked returns the same pairs under
            // "mdkao".
            case 33:
            {
                // GP: GP
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // vl: Value
                int vl = pg != null ? pg.getValue() : Integer.MIN_VALUE;
                // Jornada de trabalho
                if (vl == 1) {
                    ((RadioButton) findViewById(R.id.Gb)).setChecked(true);
                }
                else if (vl == 2) {
                    ((RadioButton) findViewById(R.id.fG)).setChecked(true);
                }
                else if (vl == 3) {
                    ((RadioButton) findViewById(R.id.oG)).setChecked(true);
                } else if (vl == 4) {
                    ((RadioButton) findViewById(R.id.Go)).setChecked(true);
                }
                break;
            }
            // Same pattern as form 24, with fields Ip and Xp and key "xncul".
            case 34:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                if (pg != null) {
                    EditText et = (EditText) findViewById(R.id.Ip);
                    et.setText(String.valueOf(pg.getValue()));
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String v = ((EditText) findViewById(R.id.Ip)).getText().toString().trim();
                        if (v != null && v.equalsIgnoreCase("") == false) {
                            // u: Unidades
                            String u = ((TextView) findViewById(R.id.Xp)).getText().toString().trim();
                            returnResult("xncul", Integer.valueOf(v), v + " " + u);
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
            // A free-text form. The page's text, which may be null, prefills oy.
            case 36:
            {
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                if (pg != null) {
                    EditText edit = findViewById(R.id.oy);
                    edit.setText(pg.getText());
                }
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        String v = ((EditText) findViewById(R.id.oy)).getText().toString().trim();
                        if (v != null && v.equalsIgnoreCase("") == false) {
                            // The trimmed entry is both the value and the display text, so "  abc
                            // " comes back as "abc" twice.
                            returnResult("usljs", v, v);
                        }
                    }
                };
                showSaveButton(c);
                break;
            }
        }
    }

    // Exibe a lista com caixas de seleção
    private void showColorList(final List<AuthInfo> list)
    {
        // Chame a lista
        handler.post(new Runnable()
        {
            // Posted to handler because it is reached from a worker thread in case 3 and from
            // onColors. The ItemListAdapter gets the page's getNames() as its fourth argument, or
            // null without a page, and 6 as its third. This list has no search field. The save
            // callback picks the result key from formType; for any form other than 3, 26 or 27 it
            // returns nothing, so the button stays.
            @Override
            public void run()
            {
                // Oculta o carregamento
                findViewById(R.id.ic).setVisibility(View.GONE);
                // rec: Seleciona o REC das etiquetas
                RecyclerView rec = (RecyclerView) findViewById(R.id.Hd);
                rec.setNestedScrollingEnabled(false);

                // GP : Page dados
                GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // OIS
                ArrayList ois = pg != null ? pg.getNames() : null;

                // Seleciona o adaptador do recycler
                final ItemListAdapter adp = new ItemListAdapter<>(AttributePickerActivity.this, list, 6, ois);
                // SLM: Define o SLM
                GridLayoutManager slm = new GridLayoutManager(AttributePickerActivity.this, 1);
                // Define o layout
                rec.setLayoutManager(slm);
                // Seta o adaptador
                rec.setAdapter(adp);

                // Listener
                MessageRouter.Callback c = new MessageRouter.Callback()
                {
                    @Override
                    public void invoke(Object... args)
                    {
                        // List: As lista de id's
                        JSONArray l = adp.getSelectedIdsJson();
                        // Nam: Os nomes das etiquetas
                        String n = TextUtils.join(", ", adp.getSelectedNames());
                        // Devolve o resultado conforme o tipo de formulário
                        if (formType == 3) {
                            // Each key carries the selected ids as JSON array text and the names
                            // joined by ", ", the same shape as the showMultiChoiceList result.
                            returnResult("qfbei", l.toString(), n);
                        } else if (formType == 27) {
                            returnResult("animt", l.toString(), n);
                        } else if (formType == 26) {
                            returnResult("zixlr", l.toString(), n);
                        }
                    }
                };
                showSaveButton(c);
            }
        });
    }

    /**
     * Handles a reply carrying a non-empty "pfvns" array. A missing or empty array does nothing,
     * so the ic view stays shown. Each row gives an id from "sjlpq" and a title from "hjmwo", and
     * starts unselected. The list is shown first, then the raw array is saved with
     * FollowerViewModel under the current language. A row missing either key throws JSONException
     * out of this method before anything is shown.
     */
    @Override
    public void onSizes(JSONObject o) throws JSONException
    {
        if (o.has("pfvns") && o.getJSONArray("pfvns").length() > 0) {
            final JSONArray list = o.getJSONArray("pfvns");
            // Listagem
            final List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Dados
                JSONObject jo = list.getJSONObject(i);
                // Valores
                int id = jo.getInt("sjlpq");
                ListItem item = new ListItem();
                item.setId(id);
                item.setTitle(jo.getString("hjmwo"));
                item.setSelected(false);
                items.add(item);
            }
            showMultiChoiceList(items);
            // Guarda no banco local
            FollowerViewModel fvm = new FollowerViewModel(getApplication());
            fvm.saveItems(list, session.getLanguageCode());
        }
    }

    /**
     * Serves the yes/no radio forms. Each pair of radio ids maps to one result key, with 1 for yes
     * and 2 for no, and the display text comes from item_yes or item_no. Only a checked radio
     * returns; an unchecked one or an unknown id does nothing. Pairs: nu and BG give "vegpj", Gh
     * and uB give "rukwl", fZ and KP give "scwlp", lo and mj give "vucwy", oU and nr give "bqinx".
     */
    public void onYesNoChecked(View radio)
    {
        boolean checked = ((RadioButton) radio).isChecked();
        Integer yes = 1;
        Integer no = 2;
        switch (radio.getId()) {
            case R.id.BG:
                if (checked) {
                    returnResult("vegpj", no, getString(R.string.item_no));
                }
                break;
            case R.id.Gh:
                if (checked) {
                    returnResult("rukwl", yes, getString(R.string.item_yes));
                }
                break;
            case R.id.KP:
                if (checked) {
                    returnResult("scwlp", no, getString(R.string.item_no));
                }
                break;
            case R.id.fZ:
                if (checked) {
                    returnResult("scwlp", yes, getString(R.string.item_yes));
                }
                break;
            case R.id.lo:
                if (checked) {
                    returnResult("vucwy", yes, getString(R.string.item_yes));
                }
                break;
            case R.id.mj:
                if (checked) {
                    returnResult("vucwy", no, getString(R.string.item_no));
                }
                break;
            case R.id.nr:
                if (checked) {
                    returnResult("bqinx", no, getString(R.string.item_no));
                }
                break;
            case R.id.nu:
                if (checked) {
                    returnResult("vegpj", yes, getString(R.string.item_yes));
                }
                break;
            case R.id.oU:
                if (checked) {
                    returnResult("bqinx", yes, getString(R.string.item_yes));
                }
                break;
            case R.id.uB:
                if (checked) {
                    returnResult("rukwl", no, getString(R.string.item_no));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a non-empty "thcxs" array. Each row gives an id from "cwwvi" and a title from
     * "uawrt". The list gets 1 as the adapter's third argument and the page's ids, like
     * showMultiChoiceList, and unlike the other replies it is not stored locally. The result key
     * is "iinsf".
     */
    @Override
    public void onCities(JSONObject o) throws JSONException
    {
        if (o.has("thcxs") && o.getJSONArray("thcxs").length() > 0) {
            JSONArray array = o.getJSONArray("thcxs");
            // Itens
            final List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                ListItem item = new ListItem();
                item.setId(jo.getInt("cwwvi"));
                item.setTitle(jo.getString("uawrt"));
                items.add(item);
            }
            // Editar como tela
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // GP : Page Dados
                    GalleryPage pg = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                    // loi : Lista de ID's
                    final ArrayList<Integer> loi = pg != null ? pg.getIds() : null;

                    // ADP: Pega o adaptador de pesquisa
                    final SearchableListAdapter adp = new SearchableListAdapter(AttributePickerActivity.this, items, 1, loi);
                    // REC: Seleciona o REC
                    RecyclerView rec = findViewById(R.id.Wl);
                    rec.setNestedScrollingEnabled(false);
                    // IAD: Desprovê da animação
                    rec.setItemAnimator(null);
                    // Layoutando, iniciando
                    rec.setLayoutManager(new GridLayoutManager(AttributePickerActivity.this, 1));
                    // Seta o adaptador
                    rec.setAdapter(adp);

                    // Exibe o SV
                    findViewById(R.id.zx).setVisibility(View.VISIBLE);
                    // Pega o SV
                    final SearchView sv = (SearchView) findViewById(R.id.zx);
                    // Configurando o SV
                    setupSearchView(sv, adp, R.string.item_search_hint);
                    // Desprovê dos carregadores
                    findViewById(R.id.ic).setVisibility(View.GONE);

                    // Listener
                    MessageRouter.Callback c = new MessageRouter.Callback()
                    {
                        @Override
                        public void invoke(Object... args)
                        {
                            // L: Pega a lista de id
                            JSONArray l = adp.getSelectedIds();
                            // N: Sem seleção, vale o texto de todas
                            String n = getString(R.string.item_city_all);
                            // getSelectedIds returns a JSONArray, so with no selection
                            // l.toString() is "[]". The display text then stays the item_city_all
                            // string, not an empty join.
                            if (l.length() > 0) {
                                n = TextUtils.join(", ", adp.getSelectedTitles());
                            }
                            // Retornando o resultado
                            returnResult("iinsf", l.toString(), n);
                        }
                    };
                    showSaveButton(c);
                }
            });
        }
    }

    /**
     * Posts the network-error toast through handler. The screen stays open and nothing else
     * changes here.
     */
    @Override
    public void onOffline(String msg)
    {
        ToastHelper.postNetworkErrorToast(AttributePickerActivity.this, handler, false);
    }

    /**
     * Handles a non-empty "yuckw" array, with ids from "lnofq" and titles from "blohi". It shows
     * the array as a single-choice list, then saves the raw array through CommentViewModel. Unlike
     * onSizes and onColors, no language code goes with the save.
     */
    @Override
    public void onBrands(JSONObject o) throws JSONException
    {
        if (o.has("yuckw") && o.getJSONArray("yuckw").length() > 0) {
            final JSONArray list = o.getJSONArray("yuckw");
            // Listagem
            List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Dados
                JSONObject jo = list.getJSONObject(i);
                ListItem item = new ListItem();
                item.setId(jo.getInt("lnofq"));
                item.setTitle(jo.getString("blohi"));
                items.add(item);
            }
            showSingleChoiceList(items);
            // Guarda no banco local
            CommentViewModel cvm = new CommentViewModel(getApplication());
            cvm.saveItems(list);
        }
    }

    // Retornar um resultado qualquer
    public void returnResult(String key, Serializable value, Serializable text)
    {
        // Each radio handler and each save callback ends here. The caller gets "pexve" as the
        // field key, "kogou" as the value (an Integer or a String, often JSON text) and "qhgok" as
        // the display text. finish() makes isFinishing() true, which showSaveButton checks.
        // Example: onSaleTypeChecked on yO returns "mvpzh", 1 and the item_rent string.
        Intent intent = new Intent();
        intent.putExtra("pexve", key);
        intent.putExtra("kogou", value);
        intent.putExtra("qhgok", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    // onTermChecked
    public void onTermChecked(View radio)
    {
        // value and text start as Integer.MIN_VALUE and null. Only a checked radio with one of the
        // four ids sets them, and a null text means nothing is returned. Mapping: Gb 1, fG 2, oG
        // 3, Go 4, under "mdkao".
        String text = null;
        int value = Integer.MIN_VALUE;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.Gb:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_full_time);
                }
                break;
            case R.id.Go:
                if (checked) {
                    value = 4;
                    text = getString(R.string.item_zero_time);
                }
                break;
            case R.id.fG:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_part_time);
                }
                break;
            case R.id.oG:
                if (checked) {
                    value = 3;
                    text = getString(R.string.item_fixed_term);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        returnResult("mdkao", value, text);
    }

    // onSaleTypeChecked
    public void onSaleTypeChecked(View radio)
    {
        // Same pattern with two radios: yO gives 1 with item_rent and eA gives 2 with item_sale,
        // under "mvpzh". An unchecked radio or another id returns nothing.
        int value = Integer.MIN_VALUE;
        String text = null;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.yO:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_rent);
                }
                break;
            case R.id.eA:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_sale);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        returnResult("mvpzh", value, text);
    }

    // Condições
    public void onConditionChecked(View radio)
    {
        // mz gives 1 with item_state_new and Pv gives 2 with item_state_second_hand, under
        // "xsitm". Integer.valueOf below boxes the value the same way autoboxing does in the other
        // handlers.
        String text = null;
        int value = Integer.MIN_VALUE;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.Pv:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_state_second_hand);
                }
                break;
            case R.id.mz:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_state_new);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        // Retorno
        returnResult("xsitm", Integer.valueOf(value), text);
    }

    /**
     * Posts the server-error toast through handler. The form stays open.
     */
    @Override
    public void onRequestFailed(String msg)
    {
        ToastHelper.postServerErrorToast(AttributePickerActivity.this, handler, false);
    }

    /**
     * Closes the chain of category levels from cases 0 and 1, the only places that start
     * activities, both with request code 0. When a child returns RESULT_OK, its Intent becomes
     * this level's result and this level finishes, so the leaf's extras reach the first caller
     * unchanged. Example: the top level opens A, A opens B, and a leaf in B is tapped; B finishes,
     * A forwards and finishes, then the top level does the same. A cancelled child leaves this
     * level open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Order matters here. container must exist before inflateForm adds to it, and handler, session
     * and formType must be set before setupForm, whose branches and showColorList read them. The
     * title comes from "dyilg". A missing "dlmjt" gives Integer.MIN_VALUE, which neither
     * inflateForm nor setupForm matches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acsewqe);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toolbar's up arrow acts like Back. No result is set, so the caller receives
                // RESULT_CANCELED and, one level up, onActivityResult keeps that level open.
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Container
        container = findViewById(R.id.fV);
        // handler
        handler = new android.os.Handler();
        // Session
        session = new AppHelper(getApplicationContext());
        // Define o nome da etiqueta
        setTitle(getIntent().getStringExtra("dyilg"));
        // Determina o tipo de formulário
        formType = getIntent().getIntExtra("dlmjt", Integer.MIN_VALUE);
        // Inflar layout
        inflateForm(formType);
        // Configurar o tipo para o carregamento
        setupForm(formType);
    }

    /**
     * NetworkStateReceiver is registered in onResume and unregistered here, so the registration
     * lasts only while this screen is in the foreground. Both calls use the application context.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    /**
     * Pairs with onPause. A screen that comes back from the background registers again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    /**
     * Nine radios map to values: WO 1, Sh 2, rA 3, pk 4, iA 5, kC 6, fx 7, Is 8, BO 9, returned
     * under "mvbrm". Form 28 uses the same numbers to check the stored radio. An unchecked radio
     * returns nothing.
     */
    public void onFuelTypeChecked(View radio)
    {
        String text = null;
        int value = Integer.MIN_VALUE;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.BO:
                if (checked) {
                    value = 9;
                    text = getString(R.string.item_fuel_other);
                }
                break;
            case R.id.Is:
                if (checked) {
                    value = 8;
                    text = getString(R.string.item_liquified_petroleum_gas);
                }
                break;
            case R.id.Sh:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_diesel);
                }
                break;
            case R.id.WO:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_compressed_natural_gas);
                }
                break;
            case R.id.fx:
                if (checked) {
                    value = 7;
                    text = getString(R.string.item_hydrogene);
                }
                break;
            case R.id.iA:
                if (checked) {
                    value = 5;
                    text = getString(R.string.item_ethanol);
                }
                break;
            case R.id.kC:
                if (checked) {
                    value = 6;
                    text = getString(R.string.item_gasoline);
                }
                break;
            case R.id.pk:
                if (checked) {
                    value = 4;
                    text = getString(R.string.item_hybrid);
                }
                break;
            case R.id.rA:
                if (checked) {
                    value = 3;
                    text = getString(R.string.item_electric);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        returnResult("mvbrm", value, text);
    }

    /**
     * Handles a reply carrying "vootj". Each row becomes an AuthInfo with the id as text,
     * "fngxe" as hex color and "ycdco" as name, all starting unselected. The raw array is
     * stored under the current region.
     */
    @Override
    public void onColors(JSONObject o) throws JSONException
    {
        // The list is shown before it is saved. A missing or empty array leaves the form
        // unchanged, and form 3 keeps the ic view it showed.
        if (o.has("vootj") && o.getJSONArray("vootj").length() > 0) {
            final JSONArray list = o.getJSONArray("vootj");
            // Listagem
            List<AuthInfo> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Dados
                JSONObject jo = list.getJSONObject(i);
                // Dados obtidos
                int id = jo.getInt("uygcu");
                String aid = jo.getString("ycdco");
                String key = jo.getString("fngxe");
                // tudo
                AuthInfo info = new AuthInfo();
                info.setId(String.valueOf(id));
                info.setHexColor(key);
                info.setName(aid);
                info.setSelected(false);
                items.add(info);
            }
            showColorList(items);
            // Guarda no banco local
            SubscriberViewModel svm = new SubscriberViewModel(getApplication());
            svm.saveItems(list, session.getLanguageCode());
        }
    }

    /**
     * Zg gives 1 with item_manual, sV 2 with item_automatic, qd 3 with item_semi_automatic, hd 4
     * with item_cvt and nA 5 with item_gear_other, all under "ryqef", matching form 30's prefill.
     */
    public void onGearChecked(View radio)
    {
        String text = null;
        int value = Integer.MIN_VALUE;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.Zg:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_manual);
                }
                break;
            case R.id.hd:
                if (checked) {
                    value = 4;
                    text = getString(R.string.item_cvt);
                }
                break;
            case R.id.nA:
                if (checked) {
                    value = 5;
                    text = getString(R.string.item_gear_other);
                }
                break;
            case R.id.qd:
                if (checked) {
                    value = 3;
                    text = getString(R.string.item_semi_automatic);
                }
                break;
            case R.id.sV:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_automatic);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        returnResult("ryqef", value, text);
    }

    /**
     * Hl gives 1 with item_dist_retail, Jq 2 with item_dist_wholesale and zN 3 with
     * item_dist_retail_and_wholesale, all under "jgvoj", the same numbers form 5 uses to check the
     * stored radio.
     */
    public void onDistributionChecked(View radio)
    {
        int value = Integer.MIN_VALUE;
        String text = null;
        boolean checked = ((RadioButton) radio).isChecked();
        switch (radio.getId()) {
            case R.id.Hl:
                if (checked) {
                    value = 1;
                    text = getString(R.string.item_dist_retail);
                }
                break;
            case R.id.Jq:
                if (checked) {
                    value = 2;
                    text = getString(R.string.item_dist_wholesale);
                }
                break;
            case R.id.zN:
                if (checked) {
                    value = 3;
                    text = getString(R.string.item_dist_retail_and_wholesale);
                }
                break;
        }
        // Nada marcado
        if (text == null) {
            return;
        }
        returnResult("jgvoj", value, text);
    }
}
