/*
 * Gives names to the integer view ids that the adapters and other views look up. The fields up to
 * viewId04BB are fixed literals. The fields from toolbar onward copy their values from the R.id
 * class of com.velvoro.fix. Every field is public static final, so Java copies the literal ones,
 * as compile-time constants, into each class that reads them. A changed literal therefore takes
 * effect in a reader only after that reader is recompiled. Each field is read by name, so its
 * position in this class does not matter.
 */
package app.resources;

import com.velvoro.fix.R;

public final class ViewIds {
    /**
     * A literal id does not follow resource changes: if the build gives a view a different id,
     * findViewById with this value finds no view and returns null.
     */
    public static final int viewId00FC = 2131362044;
    public static final int viewId024A = 2131362378;
    public static final int viewId04FD = 2131363069;
    public static final int viewId0138 = 2131362104;
    public static final int viewId025B = 2131362395;
    public static final int viewId013A = 2131362106;
    public static final int viewId0273 = 2131362419;
    public static final int viewId013C = 2131362108;
    public static final int viewId0277 = 2131362423;
    public static final int viewId014C = 2131362124;
    /**
     * ImageNameAdapter and TemplateAdapter both look up their image view with this id, so both of
     * their row layouts rely on it.
     */
    public static final int imageView = 2131362424;
    public static final int viewId015B = 2131362139;
    public static final int viewId0279 = 2131362425;
    public static final int viewId0166 = 2131362150;
    public static final int viewId027A = 2131362426;
    public static final int viewId0167 = 2131362151;
    public static final int viewId027B = 2131362427;
    public static final int viewId0168 = 2131362152;
    public static final int viewId027C = 2131362428;
    public static final int viewId0169 = 2131362153;
    public static final int viewId028F = 2131362447;
    /**
     * PackageListAdapter.generateView finds a package row's remove button with this id and stores
     * it in the row's holder; fillValues then attaches the remove listener to it.
     */
    public static final int packageRemoveButton = 2131362169;
    public static final int viewId0297 = 2131362455;
    /**
     * PathViewHolder finds its select button with this id, and PathAdapter.onBindViewHolder sets
     * the path click listener on that button.
     */
    public static final int pathSelectButton = 2131362170;
    /**
     * Stored next to packageRemoveButton in the same holder, and fillValues attaches the select
     * listener to it.
     */
    public static final int packageSelectButton = 2131362456;
    public static final int viewId017D = 2131362173;
    public static final int viewId0299 = 2131362457;
    public static final int viewId0184 = 2131362180;
    public static final int viewId02BF = 2131362495;
    public static final int viewId0186 = 2131362182;
    public static final int viewId02E6 = 2131362534;
    public static final int viewId0187 = 2131362183;
    public static final int viewId02EC = 2131362540;
    public static final int viewId0188 = 2131362184;
    public static final int viewId02ED = 2131362541;
    public static final int viewId0197 = 2131362199;
    public static final int viewId02F2 = 2131362546;
    public static final int viewId0198 = 2131362200;
    public static final int viewId0355 = 2131362645;
    public static final int viewId0199 = 2131362201;
    public static final int viewId0376 = 2131362678;
    public static final int viewId019B = 2131362203;
    public static final int viewId0377 = 2131362679;
    public static final int viewId01A9 = 2131362217;
    public static final int viewId0378 = 2131362680;
    public static final int viewId01B0 = 2131362224;
    public static final int viewId0379 = 2131362681;
    public static final int viewId01B1 = 2131362225;
    public static final int viewId038A = 2131362698;
    public static final int viewId01B3 = 2131362227;
    public static final int viewId0396 = 2131362710;
    public static final int viewId01B4 = 2131362228;
    public static final int viewId039F = 2131362719;
    /**
     * The literal fields are not sorted by value, and since each is read by name the order has no
     * effect.
     */
    public static final int viewId0035 = 2131361845;
    public static final int viewId01B5 = 2131362229;
    public static final int viewId03A5 = 2131362725;
    public static final int viewId0040 = 2131361856;
    public static final int viewId01B6 = 2131362230;
    public static final int viewId03A6 = 2131362726;
    public static final int viewId0041 = 2131361857;
    /**
     * FontListAdapter casts the view with this id to TextView and sets both its text and its
     * typeface on every bind.
     */
    public static final int fontName = 2131362307;
    public static final int viewId03DE = 2131362782;
    public static final int viewId0042 = 2131361858;
    public static final int viewId0215 = 2131362325;
    /**
     * PathViewHolder casts this view to ImageView and sets FIT_CENTER or CENTER_CROP on it once,
     * when the holder is created.
     */
    public static final int pathThumbnail = 2131362801;
    public static final int viewId004A = 2131361866;
    public static final int viewId0218 = 2131362328;
    public static final int viewId03F3 = 2131362803;
    public static final int viewId004B = 2131361867;
    public static final int viewId021B = 2131362331;
    /**
     * TemplateViewHolder finds this view, and TemplateAdapter switches it between VISIBLE and GONE
     * from each item's selected flag.
     */
    public static final int selectedBadge = 2131362804;
    public static final int viewId004C = 2131361868;
    public static final int viewId021E = 2131362334;
    public static final int viewId03FC = 2131362812;
    public static final int viewId004E = 2131361870;
    public static final int viewId0221 = 2131362337;
    public static final int viewId03FD = 2131362813;
    public static final int viewId004F = 2131361871;
    public static final int viewId0222 = 2131362338;
    public static final int viewId0423 = 2131362851;
    public static final int viewId0053 = 2131361875;
    public static final int viewId0223 = 2131362339;
    public static final int viewId0424 = 2131362852;
    public static final int viewId0061 = 2131361889;
    public static final int viewId0224 = 2131362340;
    public static final int viewId042F = 2131362863;
    public static final int viewId0062 = 2131361890;
    public static final int viewId0225 = 2131362341;
    public static final int viewId0445 = 2131362885;
    public static final int viewId006C = 2131361900;
    public static final int viewId0226 = 2131362342;
    public static final int viewId0446 = 2131362886;
    public static final int viewId006D = 2131361901;
    public static final int viewId0227 = 2131362343;
    public static final int viewId0447 = 2131362887;
    public static final int viewId006E = 2131361902;
    public static final int viewId0228 = 2131362344;
    public static final int viewId0448 = 2131362888;
    public static final int viewId007E = 2131361918;
    public static final int viewId022A = 2131362346;
    public static final int viewId0449 = 2131362889;
    public static final int viewId007F = 2131361919;
    public static final int viewId022B = 2131362347;
    public static final int viewId0456 = 2131362902;
    public static final int viewId008F = 2131361935;
    public static final int viewId022C = 2131362348;
    /**
     * PackageListAdapter returns this id from getSwipeLayoutResourceId for every position and also
     * casts the view with it to SwipeLayout in generateView, so both places read this one field.
     */
    public static final int swipeLayout = 2131362910;
    public static final int viewId0090 = 2131361936;
    public static final int viewId022D = 2131362349;
    public static final int viewId046B = 2131362923;
    public static final int viewId0091 = 2131361937;
    public static final int viewId022E = 2131362350;
    public static final int viewId0472 = 2131362930;
    public static final int viewId0092 = 2131361938;
    public static final int viewId022F = 2131362351;
    public static final int viewId0478 = 2131362936;
    public static final int viewId00A5 = 2131361957;
    public static final int viewId0230 = 2131362352;
    /**
     * The package thumbnail, subtitle and title ids are looked up once per row in generateView and
     * bound again in each fillValues call.
     */
    public static final int packageThumbnail = 2131362966;
    public static final int viewId00A6 = 2131361958;
    public static final int viewId0231 = 2131362353;
    public static final int packageSubtitle = 2131362972;
    public static final int viewId00A7 = 2131361959;
    public static final int viewId0236 = 2131362358;
    public static final int packageTitle = 2131362975;
    public static final int viewId00A8 = 2131361960;
    public static final int viewId0242 = 2131362370;
    public static final int viewId04AE = 2131362990;
    public static final int viewId00F7 = 2131362039;
    public static final int viewId0249 = 2131362377;
    public static final int viewId04BB = 2131363003;
    /**
     * From here on each value is read from R.id, so it tracks whatever id the build assigns to
     * that name, and a name absent from R.id stops compilation.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int colorButton = R.id.colorButton;
    public static final int fontSpinner = R.id.fontSpinner;
    public static final int contentEditText = R.id.contentEditText;
    public static final int actionDone = R.id.actionDone;
    public static final int selectedRecyclerView = R.id.selectedRecyclerView;
    public static final int selectedCountText = R.id.selectedCountText;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int gridView = R.id.gridView;
    public static final int dialogContent = R.id.dialogContent;
    public static final int header = R.id.header;
    public static final int banner = R.id.banner;
    /**
     * Each of the five tab names below has three ids that share its prefix, ending in Tab, Icon
     * and Label.
     */
    public static final int backgroundTab = R.id.backgroundTab;
    public static final int backgroundIcon = R.id.backgroundIcon;
    public static final int backgroundLabel = R.id.backgroundLabel;
    public static final int stickerTab = R.id.stickerTab;
    public static final int stickerIcon = R.id.stickerIcon;
    public static final int stickerLabel = R.id.stickerLabel;
    public static final int cropTab = R.id.cropTab;
    public static final int cropIcon = R.id.cropIcon;
    public static final int cropLabel = R.id.cropLabel;
    public static final int filterTab = R.id.filterTab;
    public static final int filterIcon = R.id.filterIcon;
    public static final int filterLabel = R.id.filterLabel;
    public static final int frameTab = R.id.frameTab;
    public static final int frameIcon = R.id.frameIcon;
    public static final int frameLabel = R.id.frameLabel;
    public static final int emptyView = R.id.emptyView;
    public static final int sectionFooter = R.id.sectionFooter;
    public static final int sectionHeader = R.id.sectionHeader;
    public static final int itemList = R.id.itemList;
    public static final int searchMenuItem = R.id.searchMenuItem;
    public static final int progressMenuItem = R.id.progressMenuItem;
    public static final int refreshMenuItem = R.id.refreshMenuItem;
    public static final int editorToolbar = R.id.editorToolbar;
    public static final int contentLayout = R.id.contentLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int actionCategory = R.id.actionCategory;
    public static final int categoryText = R.id.categoryText;
    public static final int transitionOptionView = R.id.transitionOptionView;
    /**
     * The nine frame thumbnail ids, numbered 0 to 8, are separate fields here, and no array holds
     * them.
     */
    public static final int frameThumbnail0 = R.id.frameThumbnail0;
    public static final int frameThumbnail1 = R.id.frameThumbnail1;
    public static final int frameThumbnail2 = R.id.frameThumbnail2;
    public static final int frameThumbnail3 = R.id.frameThumbnail3;
    public static final int frameThumbnail4 = R.id.frameThumbnail4;
    public static final int frameThumbnail5 = R.id.frameThumbnail5;
    public static final int frameThumbnail6 = R.id.frameThumbnail6;
    public static final int frameThumbnail7 = R.id.frameThumbnail7;
    public static final int frameThumbnail8 = R.id.frameThumbnail8;
}
