/*
 * Drives the issue details screen: it loads one issue by the `issueId` navigation argument and
 * exposes the screen's UI flags through a single `IssueScreenState` flow. Construction creates the
 * table-of-contents list right away and starts the issue fetch in the background. Offline, the
 * fetch rebuilds the table of contents from the stored issue structure; online, it refreshes the
 * shared issue cell model. The "read with" list, the lazily created list of the magazine's other
 * issues and the table of contents each report loaded data back through callbacks that set flags
 * in the same state.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListType
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.navigation.openIssueReader
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.article.ArticleListViewModel
import ru.melvono.kiozk.views.content.issue.IssueCellViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState

class IssueScreenViewModel(private val connectionHolder: NetworkStatusListener,  args: Map<String, Any> = emptyMap()): NavigationViewModel(args, connectionHolder) {
    /**
     * Throws during construction if the arguments hold no `issueId` or it is not an `Int`.
     */
    val issueId = args["issueId"] as Int
    val issueViewModel = IssueCellViewModel.get(issueId)
    /**
     * Must be assigned before use; `init` assigns it synchronously through `initToc` before
     * calling `loadNext()` on it.
     */
    lateinit var tocViewModel: ListViewModel
    /**
     * Stays unassigned until `initAllMagazinesVM()` is called, so callers must invoke that first.
     */
    lateinit var allMagazineIssuesViewModel: ListViewModel
    private val issueStringId = issueId.toString()
    private val _state: MutableStateFlow<IssueScreenState> = MutableStateFlow(IssueScreenState())
    val state = _state.asStateFlow()

    // Issues read together with this one
    val readWithViewModel = ViewsModule.createListViewModel(
        "ReadWith_"+ issueStringId,
        IssueListState(),
        IssueListModifier(
            recommend = 1,
            recommendForIssueId = issueId.toString(),
            excludeId = issueStringId,
            expand = IssueListModifier.BASE_EXPAND
        ),
        { _ ->
            _state.update {
                // The loaded data is ignored; the callback only records that this list has
                // reported data.
                it.copy(
                    readWith = true
                )
            }
        },
        ContentType.ISSUE
    )

    init {
        // Connectivity is read once here, and the same value chooses both the repository read mode
        // and the offline branch below.
        val isNotConnected = !ConnectorModule.networkStatusListener.isConnected()
        val loadedArticles = arrayListOf<ArticleDTO>()
        // Starts with an empty table of contents, so the list model is told to load it, because
        // `initialData.isEmpty()` is true.
        initToc(loadedArticles)
        launchIO(viewModelScope) {
            val repository = ConnectorModule.issueRepository
            val loadedIssue = repository.getById(uid = issueId, isNotConnected)
            if (loadedIssue != null) {
                if (isNotConnected){
                    // Offline: build the table of contents from the stored issue structure
                    loadedIssue.structure?.articles?.let {
                        loadedArticles.addAll(it)
                        // Replaces the table-of-contents model with one preloaded from the stored
                        // articles.
                        initToc(loadedArticles)
                    }
                }
                else {
                    issueViewModel.update(loadedIssue)
                }
                // `hasToc` stays true if the list callback already set it. Each preview entry
                // becomes the URL of its first item, or "" if that entry is empty.
                _state.update { state ->
                    state.copy(description = loadedIssue.description, issueIsLoaded = true, hasAudioEpisodes = loadedIssue.hasAudioEpisodes, hasToc = loadedArticles.isNotEmpty() || state.hasToc, previews = loadedIssue.previews?.map { previews -> previews.firstOrNull()?.url ?: "" } ?: emptyList())
                }
            }
        }
        tocViewModel.loadNext()
    }

    fun showHideToc() : Boolean {
        _state.update { it.copy(showToc = !it.showToc) }
        // Returns the visibility after the toggle, e.g. true when the table of contents was hidden
        // before the call.
        return state.value.showToc
    }
    fun firstImageLoaded(){
        _state.update { it.copy(firstImageLoaded = true) }
    }
    /** A TOC item opens the article reader for that article of the issue. */
    fun onTocItemClick(articleId: Int, issueId: Int?, source: String) {
        openArticleReader(issueId, articleId, source)
    }
    fun hideToc(){
        _state.update { it.copy(showToc = false) }
    }
    private fun initToc(initialData: List<ArticleDTO>){
        tocViewModel = ViewsModule.createListViewModel(
            "IssueToc_"+ issueStringId,
            ArticleListState(
                data = ArrayList(initialData)
            ),
            ArticleListModifier(
                ArticleListType.ISSUE_ARTICLE,
                issueId = issueStringId
            ),
            { list ->
                if (list is List<*> && list.isNotEmpty()){
                    _state.update { it.copy(hasToc = true) }
                }
            },
            ContentType.ARTICLE,
            initialData.isEmpty(),
        )
        // Prefilled articles get this issue's id, and they get the issue title wherever their own
        // magazine name is null.
        if (initialData.isNotEmpty()) (tocViewModel as ArticleListViewModel).setArticles(initialData.map { article -> article.copy(issueId = issueId, magazineName = article.magazineName ?: issueViewModel.state.value.title) })
    }

    fun initAllMagazinesVM(){
        // Makes repeated calls harmless by keeping the first model.
        if (this::allMagazineIssuesViewModel.isInitialized)return
        allMagazineIssuesViewModel = ViewsModule.createListViewModel(
            "MagazineIssues_"+issueStringId,
            IssueListState(),
            IssueListModifier(
                magazineId = issueViewModel.state.value.magazineId.toString(),
                excludeId = issueStringId,
                expand = IssueListModifier.BASE_EXPAND
            ),
            { _ ->
                _state.update { it.copy(allIssues = true) }
            },
            ContentType.ISSUE
        )
    }

    fun openReader(){
        // The slug joins id and title with a space, e.g. issue 42 titled "May" gives "42 May".
        ConnectorModule.analyticManager.sendAction("ISSUE_READ", mapOf("slug" to "$issueId ${issueViewModel.state.value.title}"))
        // Offline, the reader opens only if the issue is stored locally; otherwise the
        // no-connection action runs.
        if (!ConnectorModule.networkStatusListener.isConnected()){
            viewModelScope.launch {
                val hasIssue = ConnectorModule.issueRepository.hasInDbSingle(uid = issueId)
                if (hasIssue){
                    openIssueReader(issueId, issueViewModel.state.value.title)
                }
                else  Actions.noConnectionAction()
            }}
        else openIssueReader(issueId, issueViewModel.state.value.title)
    }
}
