/*
 * Runs the game on one MIDP canvas: a thread from startThread calls updateGame and repaints about
 * every 60 ms, and both updateGame and paintScene branch on the screen number in
 * FontConfig.screen. switchScreen starts a GameLoader thread that clears ready, runs loadStage for
 * the target number to free and load images, then sets that screen; frame logic and input are
 * skipped meanwhile. The board has 32 cells in rows of four, with Piece.pendingPos as the cursor
 * and Piece.lastPos as the picked cell. Key and tap handlers start a Piece.action, which
 * resolveAction completes over later frames by swapping cell attributes and passing the turn.
 * pointerPressed turns taps into key codes for keyPressed.
 */
import app.util.AngleTable;
import app.util.AnimatedSprite;
import app.util.ErrorReporter;
import app.util.FontConfig;
import app.util.ImageLoader;
import app.util.PagedText;
import app.util.RandomUtil;
import app.util.SoundPlayer;
import app.util.Sprite;
import app.util.SpriteSheet;
import app.util.Utils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 象棋手机游戏主游戏画布。
 * 负责管理屏幕渲染、棋子逻辑、对战关卡流程、UI交互及敌人AI的整体游戏循环。
 */
public class ChessGame
        extends Canvas
        implements Runnable {

    /** 屏幕适配模式，决定画布尺寸与软键文字的左右顺序 */
    public int displayMode = 1;

    /**
     * Kept from the constructor argument; keyPressed calls its exitApp for the quit entries of the
     * main menu and the pause menu.
     */
    public Mi host;

    /** 画布宽度与高度 */
    public static int screenWidth, screenHeight;

    /** The game BUFFER. */
    public static Image buffer;

    /** 当前绘图上下文 */
    public static Graphics bufferGraphics;

    /** 游戏主循环每帧延迟（毫秒） */
    public static int frameDelay = 60;

    /** 游戏累计时间（秒） */
    public static int timeSeconds;

    /** 主线程运行标志 */
    public boolean running;

    /** The main thread. */
    public Thread mainThread;

    /** 全文本资源库 */
    public String[] texts;

    /** 菜单及加载画面中横向移动的精灵 */
    Sprite menuCursor;

    /** The sound. */
    public static SoundPlayer sound;

    /** 声音状态: 1=开启, 0=关闭 */
    public int soundOn = 1;

    /** 暂停菜单呼出状态 */
    public boolean menuOpen;

    /** The menuSelect. */
    public int menuIndex;

    /** The menu back. */
    public Image menuBar;

    /** 实时应用帧率 */
    public int fps;

    /** 通用菜单选项选定游标计数 */
    public static int selectedIndex;

    /** The subItem of menu */
    public static int subIndex;

    public static int frameCount;

    /** 启动logo阶段动画定时器 <br>Start Logo drawing frame */
    public int introTimer;

    /** Start Logo used Icon */
    public Image[] logoImages;

    /** The Icon for menu. */
    public Image[] menuImages;

    /** 花边边框角落精灵 */
    public static Sprite cornerSprite;

    /** The button sprite. */
    public Sprite buttonSprite;

    /** 主菜单选项文字图 */
    public Image titleLogo;

    /** 主菜单选中光标图 */
    public Image selectArrow;

    /**
     * Filled by loadStage(1) with a copy of entries from texts, and set back to null by
     * releaseImages when the board or story screen loads.
     */
    public String[] menuTexts;

    /** The Dialog content. */
    public PagedText dialog;

    /** 初始棋子分布矩阵 (行1:类型ID, 行2:阵营属主) */
    static final int[][] startLayout = {{0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}};

    /** 红蓝方象棋等级中文名称表 (兵,包,马,车,象,士,帅/卒,炮,马,车,相,仕,将) */
    public static final char[] chessNames = {'兵', '包', '马', '车', '象', '士', '帅', '卒', '炮', '马', '车', '相', '仕', '将'};

    /** 实际洗乱后的象棋矩阵分配方案 */
    int[][] layout;

    /** 关卡地图及背景缓冲图 */
    Image[] mapImages;

    /** 棋子等级位图缓存 */
    Image[] chessImages;

    /** 棋子等级位图动作单元集 */
    SpriteSheet[] chessSheets;

    /** 主选框 POI 图标位图 */
    Image poiImage;

    /** 游戏中全部 32 颗象棋子模型组 */
    public Piece[] pieces;

    /**
     * Set back to 0 by initStage, newGame, resetSelection and resetSelectionAgain.
     */
    int pendingStep;

    /** 玩家客户人阵营标识 (-1:未分配, 0:红方, 1:蓝方) */
    public byte playerSide = -1;

    /** 回合指示灯闪烁计数器 */
    public byte blinkTick;

    /** 电脑 (AI) 阵营标识 */
    public byte cpuSide = -1;

    /** 游戏流走步数顺数计 */
    public int turnCount;

    /** 内置电脑思考智能体 */
    public ComputerPlayer cpuPlayer;

    /** 对话关卡序号 */
    public int stage;

    /** 过场黑幕高度 */
    public int slideOffset;

    /** 过场黑幕变化速度 */
    public int slideSpeed = 10;

    /** 教学对话中左侧头像每页的动作 */
    byte[][] leftFaceAnim = {{2, 4, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4}};

    /** 教学对话中右侧头像每页的动作 */
    byte[][] rightFaceAnim = {{9, 8, 12, 12, 12, 12, 12, 12, 12, 12, 12, 8, 8}};

    /** 教学模式教学对白记录 */
    String tutorialText = "张飞『看样子你还是个新手啊，用不用我指导一下你啊？』|^刘备『。。。。。。』|^刘备『你说说吧，我看看和我家那边的规则是不是一样。』|^张飞『战场上分为红、蓝两方，每方兵力16，按等级高低分为：1个将、2个士、2个相、2个车、2个马、2个炮和5个兵。』|^张飞『厮杀规则基本为高级的可杀死与自己相邻的同级或低级的敌人，但是兵和炮比较特殊。』|^张飞『将虽然等级最高但是却怕小兵，而炮则能杀死任何等级的敌人，不过攻击条件是和目标之间隔一个棋子。』|^张飞『要注意的是：战场上并不是杀死对方老将就胜利了，而是要杀光对方，或对手投降才算胜利。』|^张飞『还有什么问题吗？需不需要我再讲一遍？』|^刘备『。。。。。。』|^嘿嘿 |^张飞『那好，正式开始啦！』|^";

    /** 教学对话框位置标记（1 表示显示在屏幕下方） */
    byte[][] talkFlags = {{1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1}};

    /** Dialog Box. */
    Image[] talkBgImages;

    /** There dialog Face. */
    Image talkFace;

    /** There dialog Face action Sprite. */
    public SpriteSheet talkSheet;

    /** There player Face action. */
    public AnimatedSprite leftFace;

    /** There monster Face action. */
    public AnimatedSprite rightFace;

    /** 三国过场动画剧本文本序列 */
    public String[] storyLines = {
            "刘备『哎～～～』|^张飞『大丈夫不思及时行乐，何故长叹？』|^刘备『只因我身单力孤，只能含泪、微笑、挥手、目送抢我钱财之人远去。所以只能在这里叹气。』|^张飞『不必烦恼～～是你的想跑也跑不了～～不必苦恼～～不是你的想得也得不到』|^刘备『△※％＃＆…… 你是谁啊？』|^张飞『我叫张飞。』|^张飞『小人我本住在这涿郡的城中，家里有屋又有田，生活乐无边。可恨那黄巾党，他信奉邪教目无天，想占我大屋夺我田。我狗狗和他来翻脸，惨被他一棍来打扁。我猪猪上前去拱他，却被他拉进厨房切成了一百份啊一百份。』|^张飞『哎～可怜它被红烧乱炖遗恨在人间。』|^刘备『比我还苦啊，心理总算平衡了。不如咱俩一起创业，如何？』张飞『嘿嘿～那我要先看看你的本事了。』|^",
            "张飞『恩～还算不错。』|^关羽『嘿嘿～有点意思。』|^张飞『大叔，你是谁啊？』|^关羽『我叫关羽！还有别叫我大叔，我今年才25岁而已。』|^张飞『上坟烧报纸，你糊弄鬼啊！谁25岁有这么长胡子啊！？』|^关羽『土鳖，最近不是流行日韩接发吗，你还不去美美？』|^张飞『哼～改天我去弄个爆炸式！』|^刘备『老弟，刚才我二人商议同举大事，你想不想一起呀？』|^关羽『这个……』|^",
            "关羽『有点意思～据说最近流行组合，不如咱们结拜吧。』|^刘备『好！咱们一定要成为史上最强3人组。』|^",
            "张飞『听说那黄巾党信奉邪教，要弄个太平天国什么的。』|^关羽『三弟，你有所不知，黄巾党虽看《太平要术》但是并没组建太平天国。太平天国那是一千多年后一个叫洪秀全的人建的。』|^张飞『哦，我给弄混了。』|^刘备『二位贤弟，莫议身后之事。现在可是东汉末年，咱们还有自己的历史使命呢。』|^  |^小兵『报～大事不好！敌兵已于城外十里处扎下大营。』|^张飞『还真是说曹操，曹操到啊。』|^关羽『三弟你又错了，按照剧本，曹操这时候还没出来呢。』|^刘备『不要争了，退敌要紧！』|^张梁『打打杀杀多无聊啊，你们还是投降吧。』|^张飞『废话！投降了我就不是主角了！』|^",
            "张宝『可恶！老三，我会替你报仇的！』|^关羽『那你要先过我这关！』|^",
            "张角『二位贤弟你们就这么去了，这月的党费还没交呢啊！』|^刘备『节哀。他们说要在那边交给你，快去取吧。』|^",
            "张飞『大哥，刚才那个小兵送什么来了？』|^刘备『曹操组织了一个反董卓联盟，邀请我们参加呢。』|^张飞『说有什么好处了吗？』|^刘备『没提。』|^张飞『那咱不去！』|^关羽『非也非也。三弟，你有所不知，咱们此去会威名远播，而且之后公孙瓒还会把平原交给咱们管理。』|^张飞『太好了！我现在就去收拾东西！』|^张飞『对了二哥，这些事你怎么知道的？』|^关羽『那日在地摊之上发现一部奇书《三国演义》，翻看了一下，竟然写着咱兄弟的事情，不过可惜只有上部，没有下部。』|^ |^曹操『欢迎欢迎。』|^关羽『曹公！咱们这边是不是损兵折将，打了好几场败仗了？』|^曹操『对啊！』|^关羽『敌将是不是名叫华雄？』|^曹操『对啊！』|^关羽『是不是想除掉华雄？』|^曹操『对啊！』|^关羽『你是不是刚热了一壶酒？』|^曹操『对啊！』|^关羽『那就一直放着是不是一会就会变温了?』|^曹操『对啊！』|^关羽『好！我先走了，等酒变温了我就回来了。』|^曹操『……』|^",
            "关羽『曹公！关某得胜归来！』|^曹操『酒果然是温的！真神人也！ 』|^",
            "刘备『哎～』|^张飞『大哥你不思及时行乐，老叹什么气啊？』|^刘备『哎～三弟你有所不知啊～那吕布实在太可怕了！』|^张飞『有多厉害啊？』|^刘备『传言那吕布：拳打南山敬老院，脚踢北海幼儿园，一米以下全部放倒。在太平间里跺一跺脚，大喝一声：不服的给我站起来！你猜怎么着？愣没一个敢出气的！|^关羽『别慌，咱们如此这般，这般如此。』|^张飞『太好了！我就喜欢群殴！』|^   |^张飞『三姓家奴休走！燕人张飞在此！』|^",
            "关羽『三弟别慌，我来帮你。』|^",
            "刘备『吕布！你鞋带开了！』|^"};

    /** 各剧情中头像的入场顺序（0 左侧先入场，1 右侧先入场） */
    byte[] stageFlags = {0, 1, 0, 0, 1, 1, 1, 0, 0, 0, 0};
    /** 剧情中左侧头像每页的动作 */
    byte[][] leftTalkAnim = {{0, 1, 2, 2, 2, 2, 0, 2, 2, 2, 3, 3, 4, 5, 0, 0, 0, 0},
            {13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
            {13, 13, 13},
            {24, 24, 24, 24, 2, 2, 2, 2, 24, 24, 2, 25, 25, 13, 13, 5, 5, 5},
            {13, 13, 13},
            {5, 5, 5},
            {2, 2, 2, 2, 2, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 14},
            {14, 14, 14}, {0, 0, 0, 0, 0, 0, 0, 13, 13, 13, 25, 13, 4, 4}, {13, 13}, {4, 4}};

    /** 剧情中右侧头像每页的动作 */
    byte[][] rightTalkAnim = {{6, 6, 8, 8, 7, 7, 7, 9, 7, 6, 10, 10, 10, 11, 12, 12, 12, 12},
            {8, 8, 11, 11, 6, 6, 9, 15, 15, 15},
            {15, 15, 15},
            {18, 18, 18, 18, 18, 18, 18, 47, 18, 18, 18, 26, 26, 30, 30, 36, 36, 36},
            {30, 30, 30},
            {36, 36, 36},
            {8, 8, 9, 9, 8, 8, 8, 7, 12, 12, 12, 12, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38},
            {38, 38, 38}, {12, 12, 8, 8, 8, 8, 8, 8, 7, 7, 43, 43, 43, 43, 43}, {25, 25}, {43, 43}};

    /** 对局中左侧头像的默认动作 */
    public byte[][] leftStartAnim = {{2}, {2}, {2}, {24}, {13}, {2}, {13}, {13}, {24}, {13}, {2}};

    /** 对局中右侧头像的默认动作 */
    public byte[][] rightStartAnim = {{12}, {18}, {18}, {26}, {30}, {34}, {39}, {39}, {43}, {43}, {43}};

    /** 炮击吃子台词时左侧头像的动作 */
    public byte[][] winLeftAnim = {{5, 1}, {5, 1}, {0, 0}, {23, 25}, {14, 13}, {5, 1}, {14, 13}, {0, 0}, {23, 25}, {14, 13}, {5, 1}};

    /** 炮击吃子台词时右侧头像的动作 */
    public byte[][] winRightAnim = {{7, 6}, {19, 18}, {0, 0}, {27, 28}, {31, 32}, {35, 36}, {40, 41}, {0, 0}, {44, 45}, {44, 45}, {44, 45}};

    /** 普通吃子台词时左侧头像的动作 */
    public byte[][] loseLeftAnim = {{5, 16}, {5, 16}, {0, 0}, {23, 22}, {14, 17}, {5, 16}, {14, 17}, {0, 0}, {23, 22}, {14, 17}, {5, 16}};

    /** 普通吃子台词时右侧头像的动作 */
    public byte[][] loseRightAnim = {{7, 21}, {19, 20}, {0, 0}, {27, 29}, {31, 33}, {35, 37}, {40, 41}, {0, 0}, {44, 46}, {44, 46}, {44, 46}};

    /** 棋局内部气泡弹窗对象 */
    public static PagedText messageBox;

    /** 气泡文本展示自动翻页计数器 */
    public static int dialogTimer = 0;

    /** 气泡自动翻页间隔帧数 */
    public static int dialogDelay = 14;

    /** 当前说话的一方（-1 表示没有气泡） */
    public static byte speaker = -1;

    /** The random source. */
    public static RandomUtil randomSource = new RandomUtil();

    /** 炮击吃子后的台词 */
    public String[] winQuotes = {"得意的笑～得意的笑～",
            "哈哈～这下赚到了！",
            "看你往哪逃！",
            "生命真是太脆弱了。",
            "哈哈～看来我赢定了。"
    };

    /** 炮击吃子后对方的回话 */
    public String[] winReplies = {"怎么会这样！？",
            "喂～你也太狠了吧！",
            "再吃，小心噎死你！",
            "老兄～不用这样吧！",
            "同是炎黄子孙何必呢？"
    };

    /** 普通吃子后的台词 */
    public String[] loseQuotes = {"知道我的厉害了吧！",
            "逃不出我的手掌心的",
            "别怪我手下不留情啊！",
            "总是赢，真无聊！",
            "输，到底是啥滋味呢？"
    };

    /** 普通吃子后对方的回话 */
    public String[] loseReplies = {"时不我予啊！",
            "君子报仇下盘不晚！",
            "我做鬼晚上去找你！",
            "胜败乃兵家常事。",
            "我会在那边等你的"
    };

    /** 走法不合规时的提示语 */
    public String[] noMoveLines = {"下次想好了再走。",
            "棋不是这样走地～",
            "你到底会不会下啊？",
            "到底还下不下啦？"
    };

    /** 关卡结算文字图 */
    public Image gameTxt;

    /** 全部关卡结束后的画面 */
    public Image gameOverImage;

    /** 存档管理 */
    public RecordStoreManager records;
    /** 点触事件检查命中块 */
    int[] hitBoxes = new int[128];

    /** 游戏模式（1 故事模式，0 对战模式） */
    int gameMode;

    /** “保存完毕”提示计时 */
    int endTimer;

    /** 主菜单按钮点击区域 */
    int[] buttonBoxes = {95, 200, 50, 18, 95, 218, 50, 18, 95, 236, 50, 18, 95, 254, 50, 18, 95, 272, 50, 18, 95, 293, 50, 18};

    /**
     * 0 while nothing is held and 1 after pickUp. With 1, the next fire key on a face-up cell
     * tries a move from Piece.lastPos, and paintScene draws a yellow square on the cursor. A fire
     * press on an invalid cell, key 0 and the end of every action put it back to 0.
     */
    byte pickState;

    /**
     * Filled by computeDirection from Piece.lastPos to Piece.pendingPos: 0 for a target in a lower
     * row, 3 in a higher row, 2 to the left in the same row, 1 to the right. applyMoveAnimation
     * picks the attack actions from it, and updatePao the cannonball path and landing test.
     */
    byte moveDir;

    public int spareIndex;

    /**
     * Cannonball: created hidden by loadPaoAssets, shown and placed by firePao, moved each frame
     * by updatePao, and painted on every board frame, so hiding it is what keeps it off screen
     * between shots.
     */
    public Sprite paoSprite;

    /** PaoPlace Image. */
    public Image paoImage;

    public boolean pendingFlag;

    /**
     * paintScene moves the board drawing by (−v, v) for the current entry v before painting and by
     * (v, −v) afterwards, so only the board layer jitters and the translation nets to zero each
     * frame.
     */
    public int[] shakeOffsets = {5, -5, 5, -5};

    /**
     * Advanced after each shaken frame and wrapped to 0 at shakeOffsets.length, so four frames
     * cycle through 5, −5, 5, −5.
     */
    public int shakeIndex;

    /**
     * Set by updatePao when the cannonball lands and cleared at the next updatePao call, when
     * shotPhase 1 is handled, so the shake covers the frames painted in between.
     */
    public boolean shaking;

    /**
     * True from firePao until the ball lands. While it is set, firePao ignores new shots and
     * updatePao moves the ball instead of running the shotPhase steps.
     */
    public boolean shooting;

    /**
     * Launch point saved by firePao and reset by loadPaoAssets; the flight itself moves
     * paoSprite.x and paoSprite.y directly.
     */
    public int shootX;

    public int shootY;

    /**
     * Per-frame factors taken from AngleTable by firePao; updatePao multiplies them by shootFrames
     * and divides by 100000, and only uses them for vertical shots (moveDir 0 and 3).
     */
    public int shootStepX;

    public int shootStepY;

    /**
     * Frames since launch. Because updatePao multiplies the vertical step by it, the ball covers a
     * little more ground each frame.
     */
    public int shootFrames = 0;

    /**
     * Soft key labels written by setScreenKeys and reset to "" by clearMessage; paintMessage draws
     * messageLeft at the left edge and messageRight at the right edge.
     */
    static String messageLeft, messageRight;

    /**
     * True once setScreenKeys has run since the last clearMessage; paintMessage only draws labels
     * while it is set.
     */
    static boolean messageActive;

    /**
     * messageY starts at screenHeight, just below the visible area, and paintMessage raises it;
     * messageTimer counts the frames before the rise starts and restarts when the labels reach
     * their place.
     */
    public int messageTimer, messageY;

    /**
     * True while the tutorial yes/no box is shown: it is set when the player confirms page 1 of
     * the tutorial and cleared once a choice is made. paintConfirm draws the box, and keyPressed
     * and pointerPressed route input to it.
     */
    boolean choiceActive;

    /**
     * 0 for yes, which goes on to the next tutorial page, and 1 for no, which jumps to page 14.
     */
    byte choiceIndex;

    /**
     * Frames counted by updateClock towards the next whole second.
     */
    public static int subTick;

    /**
     * Loading bar width; barHeight and barMax below are its height and the value that counts as
     * full, and setBar changes all three.
     */
    static int barWidth = 80;

    static int barHeight = 8;

    static int barMax = 100;

    /**
     * Loading bar value. paint increments it on each slow-load frame and wraps it below barMax;
     * once ready it is set to barMax, which ends the loading display.
     */
    static int progress = 0;

    /**
     * Incremented by the quick-load branch of paint, which runs once per load because both of its
     * branches set progress to barMax; it goes back to 0 on the call where it was already 3 or
     * more.
     */
    static int splashTicks;

    /**
     * Screen number that GameLoader.run passes to loadStage.
     */
    static int loadCase;

    /**
     * Screen that GameLoader.run switches to once loadStage returns.
     */
    static int nextScreen;

    /**
     * False while a GameLoader is loading: updateGame, keyPressed and pointerPressed return at
     * once, and paint shows the loading display instead of the scene.
     */
    static boolean ready;

    /**
     * With true, paint draws nothing during the load; with false it shows the scrolling sprite and
     * the progress bar. Each GameLoader sets it from its quick argument.
     */
    static boolean quickLoad;

    /**
     * Loader thread, set by the GameLoader constructor and set back to null at the end of
     * GameLoader.run.
     */
    static Thread loaderThread;

    /**
     * Screen to return to from pause screen 7; saved by keyPressed and hideNotify and restored by
     * the resume keys in keyPressed.
     */
    static int savedScreen;

    /**
     * Generates a new {@code ChessGame} instance.
     *
     * @param host 引荐主程管家
     */
    public ChessGame(Mi host) {
        this.host = host;

        // 根据当前运用配置调整画幅尺寸
        switch (displayMode) {
            // displayMode is 1 here from its initializer, so case 1 runs. screenWidth and
            // ChessGame.screenWidth name the same static field, so the second pair of assignments
            // wins: modes 0 and 1 end at 240 by 320, modes 2 and 3 at 176 by 208.
            case 0:
                screenWidth = 176;
                screenHeight = 204;
                ChessGame.screenWidth = 240;
                ChessGame.screenHeight = 320;
                // Full screen mode gives the canvas the whole display; paintMessage draws the soft
                // key labels itself.
                setFullScreenMode(true);
                break;
            case 1:
                screenWidth = 176;
                screenHeight = 208;
                ChessGame.screenWidth = 240;
                ChessGame.screenHeight = 320;
                setFullScreenMode(true); // On Full Screen
                break;
            case 2:
                screenWidth = 176;
                screenHeight = 208;
                setFullScreenMode(true); // On Full Screen
                break;
            case 3:
                screenWidth = 176;
                screenHeight = 208;
                // Mode 3 leaves the canvas in normal mode, with no full screen call.
                break;
            default:
                break;
        }

        // Off-screen image sized from the values chosen above; paint later points bufferGraphics
        // at the Graphics it is given, so drawing goes to the canvas.
        ChessGame.buffer = Image.createImage(screenWidth, screenHeight);
        ChessGame.bufferGraphics = buffer.getGraphics();

        // Bottom bar image; paintScene draws it on the help, about and board screens.
        menuBar = ImageLoader.loadImage("menu.png");
        // With ready true and progress 0, the first paint takes the quick branch, which only sets
        // progress to barMax; the logo appears from the second paint on.
        quickLoad = true;
        // clearMessage parks the labels at screenHeight, so it has to run after the size switch
        // above.
        clearMessage();
        introTimer = 0;
        if (records == null) {
            records = new RecordStoreManager();
        }
        // The music is loaded here but only starts in loadStage(1), with the saved sound setting.
        sound = new SoundPlayer();
        sound.loadMusic("sound0.mid", "audio/midi");
        // Three intro logos; paintScene(0) shows them in turn and loadStage(1) releases them.
        logoImages = ImageLoader.loadImages("logo_N", 3);
        // 32 by 32 frames cut from an image at a fixed offset in the menu pack; the menu and the
        // loading display scroll this sprite across the screen.
        menuCursor = new Sprite(ImageLoader.loadPngAtOffset("item/menu.qn", 1039), 32, 32);

        menuCursor.setPosition(40, screenHeight - 50);

        // Shared text table; loadStage(1) copies the menu entries from it.
        texts = Utils.loadStrings("allTxt.qn");

        // Screen 0 is the logo intro; updateGame leaves it after 100 frames.
        FontConfig.screen = 0;
        menuIndex = 0;
        // ready has to be true, or updateGame would skip the intro.
        ready = true;

        // Only index 1 is used, for the title picture in paintTitle; releaseImages clears it and
        // loadStage(1) reloads it.
        if (menuImages == null) {
            this.menuImages = new Image[2];
            this.menuImages[1] = ImageLoader.loadImage("logo_N4.png");
        }
        stage = 0;
    }

    void onInit() {
    }

    /**
     * 释放主菜单用到的图片。
     */
    void releaseImages() {
        // Frees the title screen images before the board or story screen loads. cornerSprite and
        // menuCursor stay, so drawFrame and the loading display keep working, and loadStage(1)
        // reloads each released image because it checks each one for null.
        if (menuImages != null) {
            menuImages[1] = null;
        }
        buttonSprite = null;
        menuTexts = null;
        selectArrow = null;
        titleLogo = null;
        System.gc();
    }

    /**
     * 显示棋局中的气泡对话。
     *
     * @param str        对话文本
     * @param speaker   先说话的一方
     * @param leftAnim  左侧头像动作
     * @param rightAnim 右侧头像动作
     */
    public void showDialog(String str, int speaker, int leftAnim, int rightAnim) {
        // Rewinding first drops any bubble still in progress; the nextPage after setText is the
        // same step every PagedText setup in this class takes before drawing.
        messageBox.rewind();
        messageBox.setText(str);
        // 0 draws the bubble near the top next to the left face, 1 near the bottom next to the
        // right face; paintScene and keyPressed flip it on each page, so the two faces take turns.
        ChessGame.speaker = (byte) speaker;
        // The faces keep these actions while the bubble is up and go back to leftStartAnim and
        // rightStartAnim when it ends.
        leftFace.setAnimation(leftAnim);
        rightFace.setAnimation(rightAnim);
        messageBox.nextPage();
    }

    /**
     * 炮击吃子后随机显示一组台词。
     *
     * @param speaker 先说话的一方
     */
    public void showWinHint(int speaker) {
        // The random index bound (4) is the last index of the five-line arrays; noMoveLines uses 3
        // for its four lines. Keep each bound in step with its array. Speaker 0 shows
        // winLeftAnim[stage][0] with winRightAnim[stage][1], and speaker 1 the other pair.
        showDialog(winQuotes[randomSource.nextRandom(0, 0, 4)] + "|^" + winReplies[randomSource.nextRandom(0, 0, 4)] + "|^", speaker,
                speaker == 0 ? winLeftAnim[stage][0] : winLeftAnim[stage][1],
                speaker == 0 ? winRightAnim[stage][1] : winRightAnim[stage][0]);
    }

    /**
     * 普通吃子后随机显示一组台词。
     *
     * @param speaker 先说话的一方
     */
    public void showLoseHint(int speaker) {
        // Quote and reply are drawn separately, so any of the 25 pairs can appear; the faces for
        // speaker 0 and 1 are paired as in showWinHint, from the lose tables.
        showDialog(loseQuotes[randomSource.nextRandom(0, 0, 4)] + "|^" + loseReplies[randomSource.nextRandom(0, 0, 4)] + "|^", speaker,
                speaker == 0 ? loseLeftAnim[stage][0] : loseLeftAnim[stage][1],
                speaker == 0 ? loseRightAnim[stage][1] : loseRightAnim[stage][0]);
    }

    /**
     * 按画面编号加载或释放对应资源。
     *
     * @param screen 目标画面编号
     */
    public void loadStage(int screen) {
        // Runs on the GameLoader thread while ready is false, and case numbers are the screen
        // numbers each load leads to. Cases 6, 8, 9, 10, 13 and 17 first drop the board or
        // dialogue objects of the previous screen and call System.gc, so those images can be
        // collected before new ones load.
        switch (screen) {
            // 主界面初始化
            case 1:
                // The intro logos are needed only once; introTimer is reset together with them.
                if (logoImages != null) {
                    for (int z = 0; z < logoImages.length; z++) {
                        logoImages[z] = null;
                    }
                    logoImages = null;
                    introTimer = 0;
                }
                gameTxt = null;
                pieces = null;
                chessImages = null;
                System.gc();
                // A menu load always sets the story back to stage 0; loadStage(17) overwrites it
                // from the save.
                stage = 0;
                // releaseImages may have cleared index 1, and the array itself was made by the
                // constructor, so only the entry is checked.
                if (menuImages[1] == null) {
                    menuImages[1] = ImageLoader.loadImage("logo_N4.png");
                }
                if (titleLogo == null) {
                    // Menu images come from one pack file at fixed offsets; each is loaded only
                    // when missing, so returning to the menu reuses what is still held.
                    titleLogo = ImageLoader.loadPngAtOffset("item/menu.qn", 0);
                }
                if (selectArrow == null) {
                    selectArrow = ImageLoader.loadPngAtOffset("item/menu.qn", 765);
                }
                if (cornerSprite == null) {
                    cornerSprite = new Sprite(ImageLoader.loadPngAtOffset("item/menu.qn", 620), 12, 12);
                }
                if (buttonSprite == null) {
                    buttonSprite = new Sprite(ImageLoader.loadPngAtOffset("item/menu.qn", 1619), 42, 22);
                    // Starts left of the screen; updateGame moves it 4 px per frame and wraps it
                    // back to −20.
                    buttonSprite.setPosition(-20, 20);
                }
                if (menuTexts == null) {
                    menuTexts = Utils.copyStrings(texts, 0, 6);
                }
                // Record 0 holds "stage|sound|", the string written by the sound options and the
                // save entry; field 1 is the sound flag here, and field 0 the stage that
                // loadStage(17) reads.
                if ((records != null) & records.canOpenStore()) {
                    records.loadRecords();
                    soundOn = RecordStoreManager.stringToInt(records.getRecords()[0][1]);
                }
                if (sound != null) {
                    // Starts or stops the music by the saved flag; stopThread, hideNotify and the
                    // pause key pass 0 the same way.
                    sound.play(-1, soundOn);
                }
                // A fresh PagedText for later screens; newGame and initStage call dialog.rewind,
                // so one must exist before the board loads.
                dialog = new PagedText();
                break;
            // 游戏说明
            case 3:
                // Help text; keyPressed pages forward with the left soft key and wraps to the
                // first page after the last, and the right soft key returns to the menu.
                dialog = new PagedText();
                dialog.rewind();
                dialog.configure("『游戏规则』^"
                        + "战场上分为红、蓝两方，每方兵力16，按等级高低分为：1个将、2个士、2个相、2个车、2个马、2个炮和5个兵。"
                        + "厮杀规则基本为高级的可杀死与自己相邻的同级或低级的敌人，但是兵和炮比较特殊。"
                        + "将虽然等级最高但是却怕小兵，而炮则能杀死任何等级的敌人，不过攻击条件是和目标之间隔一个棋子。"
                        + "要注意的是：战场上并不是杀死对方老将就胜利了，而是要杀光对方，或对手投降才算胜利。|"
                        + "^『操作说明』^2键向上移动^8键向下移动^4键向左移动^6键向右移动^5键确认^0键取消|^", 10, 11, 0x00ffff00);
                dialog.nextPage();
                break;
            // 关于
            case 5:
                // About text; the left soft key in keyPressed goes back one page and the right one
                // returns to the menu.
                dialog = new PagedText();
                dialog.rewind();
                dialog.configure(
                        "示例发行商^"
                                + "网址：^http://www.publisher.example^"
                                + "客服电话及邮箱：^000-00000000^service@publisher.example^"
                                + "开发公司：示例工作室^"
                                + "网址：www.studio.example|^", 16, 26, 0x00ffff00);
                dialog.nextPage();
                break;
            // 进入棋局
            case 6:
                // Board screen: the menu images and the objects of the previous board or story
                // screen go first, so the faces and the computer player below are always made new.
                releaseImages();
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                cpuPlayer = null;
                mapImages = null;
                poiImage = null;
                // Stage 0 means a story start or versus mode from the menu, which gets the
                // tutorial through newGame; a later stage only resets the board through initStage.
                if (stage == 0) {
                    newGame();
                } else {
                    initStage();
                }
                // Bubble used by showDialog; dialogTimer starts at 0 so the first page gets the
                // full delay.
                messageBox = new PagedText();
                dialogTimer = 0;
                messageBox.configure("", 1, 11, 16777215);
                if (talkBgImages != null) {
                    for (int k = 0; k < talkBgImages.length; k++) {
                        talkBgImages[k] = null;
                    }
                }
                // Story backdrops are only used on screen 13.
                talkBgImages = null;
                gameTxt = null;
                gameOverImage = null;
                System.gc();
                // talkFace was set to null above, so these loads always run on a board load.
                if (talkFace == null) {
                    talkFace = ImageLoader.loadImage("talk_face.png");
                }
                if (talkSheet == null) {
                    talkSheet = new SpriteSheet();
                    talkSheet.load("talk_face.act");
                }
                if (leftFace == null) {
                    leftFace = new AnimatedSprite(talkFace, talkSheet);
                }
                if (rightFace == null) {
                    rightFace = new AnimatedSprite(talkFace, talkSheet);
                }
                // Left face at the top left, right face 40 px in from the bottom right corner;
                // paintScene places the bubble next to the face that speaks.
                leftFace.setPosition(0, 2);
                rightFace.setPosition(screenWidth - 40, screenHeight - 40);
                // Each stage has its own resting faces; both tables are indexed by stage, so they
                // need one row per stage.
                leftFace.setAnimation(leftStartAnim[stage][0]);
                rightFace.setAnimation(rightStartAnim[stage][0]);
                // A new computer player per board, made after the pieces exist; updateGame calls
                // its think while no bubble and no pause menu are shown.
                this.cpuPlayer = new ComputerPlayer(this);
                break;
            // 关卡胜利，进入下一关
            case 8:
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                cpuPlayer = null;
                mapImages = null;
                poiImage = null;
                if (chessImages != null) {
                    for (int i = 0; i < chessImages.length; i++) {
                        chessImages[i] = null;
                    }
                }

                chessImages = null;

                if (chessSheets != null) {
                    for (int j = 0; j < chessSheets.length; j++) {
                        chessSheets[j] = null;
                    }
                }

                chessSheets = null;

                if (pieces != null) {
                    for (int i = 0; i < pieces.length; i++) {
                        pieces[i] = null;
                    }
                }

                pieces = null;
                System.gc();
                FontConfig.focus = 4;
                stage++;
                if (gameTxt == null) {
                    // Screens 8 and 9 draw parts of this image: screen 8 two 52 by 26 regions
                    // starting at x 0 and x 104, screen 9 one 104 by 26 region from x 0.
                    gameTxt = ImageLoader.loadImage("game_txt0.png");
                }
                break;
            // 全部关卡结束
            case 10:
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                cpuPlayer = null;
                mapImages = null;
                poiImage = null;
                if (chessImages != null) {
                    for (int i = 0; i < chessImages.length; i++) {
                        chessImages[i] = null;
                    }
                }

                chessImages = null;

                if (chessSheets != null) {
                    for (int j = 0; j < chessSheets.length; j++) {
                        chessSheets[j] = null;
                    }
                }

                chessSheets = null;

                if (pieces != null) {
                    for (int j = 0; j < pieces.length; j++) {
                        pieces[j] = null;
                    }
                }

                pieces = null;
                System.gc();
                FontConfig.focus = 0;
                stage = 0;
                if (gameOverImage == null) {
                    gameOverImage = ImageLoader.loadImage("game_over.png");
                }
                break;
            // 关卡失败
            case 9:
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                cpuPlayer = null;
                mapImages = null;
                poiImage = null;
                if (chessImages != null) {
                    for (int i = 0; i < chessImages.length; i++) {
                        chessImages[i] = null;
                    }
                }

                chessImages = null;

                if (chessSheets != null) {
                    for (int j = 0; j < chessSheets.length; j++) {
                        chessSheets[j] = null;
                    }
                }

                chessSheets = null;

                if (pieces != null) {
                    for (int j = 0; j < pieces.length; j++) {
                        pieces[j] = null;
                    }
                }

                pieces = null;
                System.gc();
                FontConfig.focus = 0;
                stage = 0;
                if (gameTxt == null) {
                    gameTxt = ImageLoader.loadImage("game_txt0.png");
                }
                break;

            // 剧情对话
            case 13:
                // Story screen. All dialogue objects are rebuilt on each story load, including the
                // one the end curtain in paintScene starts, so the faces always begin off screen.
                releaseImages();
                // slideSpeed 10 restarts the curtain; the mid-story curtain in paintScene leaves
                // it at 0.
                slideSpeed = 10;
                messageBox = null;
                talkBgImages = null;
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                messageBox = new PagedText();
                dialogTimer = 0;
                messageBox.configure("", 1, 11, 16777215);
                dialog = new PagedText();
                dialog.rewind();
                // stage picks the script; storyLines has 11 entries, matching the 11 rows of
                // stageFlags and of the face tables.
                dialog.configure(storyLines[stage], 3, 10, 0x00ffff00);
                dialog.nextPage();
                if (talkBgImages == null) {
                    // Index 0 is the text box, and 1 to 3 are the backdrops chosen per stage and
                    // page in paintScene.
                    talkBgImages = ImageLoader.loadPngSequence("talk_bg.qn", 4);
                }
                if (talkFace == null) {
                    talkFace = ImageLoader.loadImage("talk_face.png");
                }
                if (talkSheet == null) {
                    talkSheet = new SpriteSheet();
                    talkSheet.load("talk_face.act");
                }
                if (leftFace == null) {
                    leftFace = new AnimatedSprite(talkFace, talkSheet);
                    // Faces start outside the screen at half height; updateGame slides them in by
                    // 10 px per frame, in the order stageFlags gives.
                    leftFace.setPosition(-40, screenHeight >> 1);
                    // Action for the first page; keyPressed updates both faces on every page
                    // change.
                    leftFace.setAnimation(leftTalkAnim[stage][dialog.getPage()]);
                }
                if (rightFace == null) {
                    rightFace = new AnimatedSprite(talkFace, talkSheet);
                    rightFace.setPosition(screenWidth, screenHeight >> 1);
                    rightFace.setAnimation(rightTalkAnim[stage][dialog.getPage()]);
                }
                break;
            // 读取存档继续游戏
            case 17:
                talkFace = null;
                talkSheet = null;
                leftFace = null;
                rightFace = null;
                cpuPlayer = null;
                mapImages = null;
                poiImage = null;
                if (chessImages != null) {
                    for (int i = 0; i < chessImages.length; i++) {
                        chessImages[i] = null;
                    }
                }

                chessImages = null;

                if (chessSheets != null) {
                    for (int j = 0; j < chessSheets.length; j++) {
                        chessSheets[j] = null;
                    }
                }

                chessSheets = null;

                if (pieces != null) {
                    for (int j = 0; j < pieces.length; j++) {
                        pieces[j] = null;
                    }
                }

                pieces = null;
                System.gc();
                // If the store cannot be opened, stage keeps the 0 set by the menu load.
                // updateGame sends screen 17 straight on to the story screen for that stage.
                if (records.canOpenStore()) {
                    records.loadRecords();
                    stage = RecordStoreManager.stringToInt(records.getRecords()[0][0]);
                }
                // Continuing always resumes in story mode.
                setGameMode(1);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化后续关卡的新棋局：重置状态、洗乱棋子并登记点触区域。
     */
    public void initStage() {
        // Piece keeps the board state in static fields shared by all pieces, so each new board
        // resets them: cursor, picked cell, revealed count and 16 pieces per side.
        Piece.pendingPos = 0;
        Piece.lastPos = 0;
        Piece.revealedCount = 0;
        Piece.cpuRemaining = 16;
        Piece.playerRemaining = 16;
        slideSpeed = 10;
        slideOffset = 0;
        // stageResult 0 means the game is undecided; paintScene and keyPressed leave the board
        // when it is 1 or 2.
        FontConfig.stageResult = 0;
        selectedIndex = 0;

        pendingStep = 0;
        // −1 means nobody has revealed a piece yet; selectPiece assigns both sides on the first
        // reveal, and the turn light stays hidden until then.
        playerSide = -1;
        cpuSide = -1;
        // Later stages have no tutorial, so board keys work at once.
        FontConfig.focus = 4;
        turnCount = 0;
        FontConfig.inputEnabled = true;
        dialog.rewind();
        loadPaoAssets();
        System.out.println("iniStage");
        // Column i of the table gives cell i: row 0 the kind, row 1 the owner. It comes from
        // RandomUtil.shuffleRows over startLayout each time a board is set up.
        layout = RandomUtil.shuffleRows(startLayout);
        if (mapImages == null) {
            // Board background, one image; pieces and faces are drawn over it.
            mapImages = ImageLoader.loadImages("game/map_", 1);
        }
        if (poiImage == null) {
            poiImage = ImageLoader.loadImage("game/poi_0.png");
        }
        if (chessImages == null) {
            // Eight piece images: indices 0 to 6 match kind and show a revealed piece, and 7 is
            // the face-down look every piece starts with.
            chessImages = ImageLoader.loadPngSequence("chess.qn", 8);
        }
        if (chessSheets == null) {
            chessSheets = SpriteSheet.load("chess", 8);
        }
        // 32 new pieces, one per cell; the old array was cleared by loadStage.
        pieces = new Piece[32];
        // 按洗乱后的分配方案生成 32 颗棋子
        for (int i = 0; i < 32; i++) {
            // Cells run in rows of four, 24 px apart, and each row moves 4 px left and 25 px down,
            // giving a slanted board. Cell 5 (row 1, column 1): px = 24 − 4 = 20, py = 25, so the
            // piece sits at (106, 69).
            int px = (i % 4 * 24 - i / 4 * 4);
            int py = (i / 4 * 25);
            pieces[i] = new Piece(chessImages[7], chessSheets[7]);
            pieces[i].kind = layout[0][i];
            pieces[i].owner = layout[1][i];
            if (pieces[i].owner == 0) {
                // Owner 0 takes names 0 to 6 and owner 1 the same kind plus 7, so kind 3 of owner
                // 1 reads chessNames[10].
                pieces[i].symbol = chessNames[layout[0][i]];
            } else if (pieces[i].owner == 1) {
                pieces[i].symbol = chessNames[layout[0][i] + 7];
            }
            // 播种图层并登记多点命中落脚区
            pieces[i].setPosition(86 + px, 44 + py);
            // Four ints per cell, x, y, width and height, 25 by 24; 32 cells fill all 128 entries,
            // and pointerPressed tests taps against them.
            hitBoxes[i * 4] = 86 + px;
            hitBoxes[i * 4 + 1] = 44 + py;
            hitBoxes[i * 4 + 2] = 25;
            hitBoxes[i * 4 + 3] = 24;
        }
    }

    /**
     * 开始故事模式第一关的新棋局，并显示教学对话。
     */
    public void newGame() {
        // Same reset as initStage, plus stage 0 and the tutorial text.
        Piece.pendingPos = 0;
        Piece.lastPos = 0;
        Piece.revealedCount = 0;
        Piece.cpuRemaining = 16;
        Piece.playerRemaining = 16;
        slideSpeed = 10;
        slideOffset = 0;
        FontConfig.stageResult = 0;
        selectedIndex = 0;
        // GameLoader.run sets FontConfig.screen to the target screen after loadStage returns, so
        // this 0 does not last.
        FontConfig.screen = 0;
        pendingStep = 0;
        playerSide = -1;
        cpuSide = -1;
        stage = 0;
        // Overwritten below: stage was just set to 0, so case 0 always runs and focus ends at 1,
        // which sends keys to the tutorial dialog before board play.
        FontConfig.focus = 0;
        turnCount = 0;
        FontConfig.inputEnabled = true;
        dialog.rewind();
        loadPaoAssets();
        System.out.println("newGame");
        switch (stage) {
            case 0:
                dialog.configure(tutorialText,
                        3, 10, 0x00ffff00);
                dialog.nextPage();
                FontConfig.focus = 1;
                break;
            default:
                break;
        }

        layout = RandomUtil.shuffleRows(startLayout);
        if (mapImages == null) {
            mapImages = ImageLoader.loadImages("game/map_", 1);
        }
        if (poiImage == null) {
            poiImage = ImageLoader.loadImage("game/poi_0.png");
        }
        if (chessImages == null) {
            chessImages = ImageLoader.loadPngSequence("chess.qn", 8);
        }
        if (chessSheets == null) {
            chessSheets = SpriteSheet.load("chess", 8);
        }
        pieces = new Piece[32];
        // 按洗乱后的分配方案生成 32 颗棋子
        for (int i = 0; i < 32; i++) {
            int px = (i % 4 * 24 - i / 4 * 4);
            int py = (i / 4 * 25);
            pieces[i] = new Piece(chessImages[7], chessSheets[7]);
            pieces[i].kind = layout[0][i];
            pieces[i].owner = layout[1][i];
            if (pieces[i].owner == 0) {
                pieces[i].symbol = chessNames[layout[0][i]];
            } else if (pieces[i].owner == 1) {
                pieces[i].symbol = chessNames[layout[0][i] + 7];
            }
            // 播种图层并登记多点命中落脚区
            pieces[i].setPosition(86 + px, 44 + py);
            hitBoxes[i * 4] = 86 + px;
            hitBoxes[i * 4 + 1] = 44 + py;
            hitBoxes[i * 4 + 2] = 25;
            hitBoxes[i * 4 + 3] = 24;
        }
    }

    /**
     * Executes the resetSelection operation.
     */
    public void resetSelection() {
        // Clears the shared menu selection and pendingStep; startLoad also clears selectedIndex on
        // each screen change.
        selectedIndex = 0;
        pendingStep = 0;
    }

    /**
     * Executes the resetSelectionAgain operation.
     */
    public void resetSelectionAgain() {
        selectedIndex = 0;
        pendingStep = 0;
    }

    public void onIdle() {
    }

    /**
     * Executes the setGameMode operation.
     *
     * @param mode 1 为故事模式，0 为对战模式
     */
    public void setGameMode(int mode) {
        // Story mode (1) takes board keys only on even turns and leaves odd turns to the computer,
        // shows the random quips and offers saving on screen 8; mode 0 takes board keys on every
        // turn.
        gameMode = mode;
    }

    /**
     * 每帧更新当前画面的游戏逻辑。
     */
    public void updateGame() {
        // Frame logic is skipped while a GameLoader is loading.
        if (!ready) {
            return;
        }
        switch (FontConfig.screen) {
            case 0:
                // 约 100 帧后进入主菜单
                introTimer++;
                // 100 frames at the 60 ms frame delay is about six seconds; paintScene switches
                // logos at 20 and 60.
                if (introTimer > 100) {
                    introTimer = 0;
                    switchScreen(1, false);
                }
                break;
            case 1:
                // Menu decoration: the cursor sprite moves 2 px and the button sprite 4 px per
                // frame, and both wrap to the left once past screenWidth.
                menuCursor.move(2, 0);
                if (menuCursor.x > screenWidth) {
                    menuCursor.x = -32;
                }
                buttonSprite.move(4, 0);
                if (buttonSprite.x > screenWidth) {
                    buttonSprite.x = -20;
                }
                menuCursor.nextFrame();
                buttonSprite.nextFrame();
                break;
            // 结算棋子动作并让电脑思考
            case 6:
                // Each board frame first advances any running action, then lets the computer move.
                // Each call has its own catch, so a failure in one neither skips the other nor
                // stops the loop.
                try {
                    resolveAction();
                } catch (Exception ex) {
                    ErrorReporter.report(ex, "disAtt");
                }
                try {
                    if ((cpuPlayer != null) & (speaker == -1) & (!menuOpen) & (FontConfig.screen != 7)) {
                        cpuPlayer.think();
                    }
                } catch (Exception ex) {
                    ErrorReporter.report(ex, "cpu.updata");
                }
                break;
            case 13:
                // stageFlags picks which face enters first. With 0 the left face slides in at once
                // and the right one from page 1; with 1 the reverse.
                switch (stageFlags[stage]) {
                    case 0:
                        if (leftFace.x < 0) {
                            leftFace.move(10, 0);
                        }
                        if (dialog.getPage() >= 1) {
                            if (rightFace.x > screenWidth - 40) {
                                rightFace.move(-10, 0);
                            }
                        }
                        // After the last page: stages 2 and 7 stay here so paintScene can run the
                        // curtain into the next story, and the others load the board. switchScreen
                        // clears ready at once, so this branch runs only once.
                        if (dialog.getPage() == dialog.getPageCount()) {
                            if ((stage == 2) | (stage == 7)) {
                                return;
                            }
                            switchScreen(6, false);
                            dialog.rewind();
                        }
                        break;
                    case 1:
                        if (dialog.getPage() >= 1) {
                            if (leftFace.x < 0) {
                                leftFace.move(10, 0);
                            }
                        }
                        if (rightFace.x > screenWidth - 40) {
                            rightFace.move(-10, 0);
                        }
                        if (dialog.getPage() == dialog.getPageCount()) {
                            if ((stage == 2) | (stage == 7)) {
                                return;
                            }
                            switchScreen(6, false);
                            dialog.rewind();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The continue path: loadStage(17) read the saved stage, and this moves on to that
            // stage's story screen.
            case 17:
                switchScreen(13, false);
                break;
            default:
                break;
        }
    }

    /**
     * 按当前画面状态绘制画面。
     *
     * @param gc 绘图上下文
     */
    public void paintScene(Graphics gc) {
        // Each case draws the whole screen for FontConfig.screen; paint calls this only after
        // loading, then draws the overlays on top.
        gc.setFont(FontConfig.createFont(0, 0, 0));
        switch (FontConfig.screen) {
            case 0:
                gc.setColor(0xffffff);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                // Logo 0 for frames 0 to 19, logo 1 for 20 to 59, logo 2 after; anchor 3 is
                // HCENTER | VCENTER, centring each image on the screen.
                if (introTimer < 20) {
                    gc.drawImage(logoImages[0], screenWidth >> 1, screenHeight >> 1, 3);
                } else if (introTimer < 60) {
                    gc.drawImage(logoImages[1], screenWidth >> 1, screenHeight >> 1, 3);
                } else {
                    gc.drawImage(logoImages[2], screenWidth >> 1, screenHeight >> 1, 3);
                }
                break;
            case 1:
                // Labels are set on every frame, which keeps them active; paintMessage slides them
                // in.
                setScreenKeys("确定", "");
                paintTitle(gc);
                break;
            // Screen 2 draws only the soft key labels.
            case 2:
                setScreenKeys("确定", "返回");
                break;
            case 3:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                dialog.draw(gc, 0, 0, 0);
                setScreenKeys("翻页", "返回");
                // The anchor is TOP | LEFT at screenHeight minus the image height, so the bar sits
                // on the bottom edge.
                gc.drawImage(menuBar, 0, screenHeight - menuBar.getHeight(), 0x10 | 4);
                break;
            case 4:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                setScreenKeys("确定", "返回");
                paintSoundMenu(gc);
                break;
            case 5:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                dialog.draw(gc, 0, 0, 0);
                setScreenKeys("", "返回");
                gc.drawImage(menuBar, 0, screenHeight - menuBar.getHeight(), 0x10 | 4);
                break;
            case 6:
                int cursorX, cursorY;
                // Same cell formula as the pieces, shifted by 10 and 18 px. Cell 5 gives (96 + 24
                // − 4, 62 + 25) = (116, 87), while its piece sits at (106, 69).
                cursorX = 96 + (Piece.pendingPos % 4 * 24) - (Piece.pendingPos / 4 * 4);
                cursorY = 62 + (Piece.pendingPos / 4 * 25);
                if (shaking) {
                    gc.translate(-shakeOffsets[shakeIndex], shakeOffsets[shakeIndex]);
                }
                // Board background first; everything else is drawn over it.
                gc.drawImage(mapImages[0], 0, 0 + 0, 0);
                for (int i = 0; i < 32; i++) {
                    pieces[i].paint(gc, menuOpen | FontConfig.screen == 7);
                }
                // The turn light appears once the sides are known.
                if (playerSide != -1) {
                    blinkTick++;
                    if (blinkTick >= 100) {
                        blinkTick = 0;
                    }
                    // Even turns belong to the player (see isOwnTurn) and light the square at the
                    // top left; odd turns light the bottom right. The colour is that of the side
                    // to move, red for side 0 and blue for side 1: player on side 1, odd turn, the
                    // computer is side 0, so the light is red.
                    if (turnCount % 2 == 0) {
                        if (playerSide == 0) {
                            // blinkTick was just incremented: values 1 to 7 give blinkTick >> 2 of
                            // 0 or 1 and the bright colour, and 8 gives 2, the dark colour and a
                            // reset to 0, so the light is bright for seven frames and dark for
                            // one.
                            if (blinkTick >> 2 > 1) {
                                gc.setColor(0x660000);
                                blinkTick = 0;
                            } else {
                                gc.setColor(0xff0000);
                            }
                        } else {
                            if ((blinkTick >> 2) > 1) {
                                gc.setColor(0x000066);
                                blinkTick = 0;
                            } else {
                                gc.setColor(0x0000ff);
                            }
                        }
                        gc.fillRect(10, 0 + 44, 7, 7);
                    } else {
                        if (playerSide == 1) {
                            if ((blinkTick >> 2) > 1) {
                                gc.setColor(0x660000);
                                blinkTick = 0;
                            } else {
                                gc.setColor(0xff0000);
                            }
                        } else {
                            if ((blinkTick >> 2) > 1) {
                                gc.setColor(0x000066);
                                blinkTick = 0;
                            } else {
                                gc.setColor(0x0000ff);
                            }
                        }
                        gc.fillRect(screenWidth - 18, mapImages[0].getHeight() - 50, 7, 6);
                    }
                }
                leftFace.paint(gc, menuOpen | FontConfig.screen == 7);
                rightFace.paint(gc, menuOpen | FontConfig.screen == 7);
                // Cursor image drawn over the faces at the cursor cell.
                gc.drawImage(poiImage, cursorX, cursorY, 0);
                // Marks the cursor while a piece is picked up.
                if (pickState == 1) {
                    gc.setColor(0xffff00);
                    gc.fillRect(cursorX, cursorY, 7, 7);
                }
                // Painted every frame; it stays hidden except while a shot flies.
                paoSprite.paint(gc);
                // Tutorial text only on the first stage. talkFlags gives, per page, whether the
                // text goes near the bottom; otherwise it sits at y 43 under the left face.
                if ((dialog != null) & (stage == 0)) {
                    int textX = 8;
                    int textY = 43;
                    if (talkFlags[stage][dialog.getPage()] == 1) {
                        textX = 10;
                        textY = screenHeight - (FontConfig.getFontLineHeight() * 3 + 45);
                    }
                    // The box behind the text, four lines high, is only drawn while the dialog is
                    // active.
                    if (dialog.isActive()) {
                        Utils.drawHatchedRect(gc, 0, 0 + textY - 2, screenWidth - 2, (FontConfig.getFontLineHeight() * 4), 0x846200, 0xFFFFFF);
                    }
                    dialog.draw(gc, textX, textY, 0);
                }
                // 气泡消息绘制
                if ((messageBox != null) && (messageBox.isActive()) & (!menuOpen) & (FontConfig.screen != 7)) {
                    // Speaker 0 puts the bubble near the top by the left face, speaker 1 near the
                    // bottom by the right face.
                    int textX = 8;
                    int textY = 43;
                    if (speaker == 1) {
                        textX = 10;
                        textY = screenHeight - (FontConfig.fontHeight + 45);
                    }
                    Utils.drawHatchedRect(gc, 0, 0 + textY - 1, screenWidth - 2, FontConfig.fontHeight + 6, 0x846200, 0xFFFFFF);
                    messageBox.draw(gc, textX, textY, 0);
                    // 自动分页翻页
                    dialogTimer += 1;
                    // At 14 frames of 60 ms a page stays up for about 0.84 s unless keyPressed
                    // pages it first.
                    if (dialogTimer >= dialogDelay) {
                        messageBox.nextPage();
                        if (messageBox.getPage() == messageBox.getPageCount()) {
                            // speaker back to −1 lets cpuPlayer.think() run again, since
                            // updateGame only calls it while no bubble is shown.
                            speaker = -1;
                            messageBox.rewind();
                            dialogTimer = 0;
                            leftFace.setAnimation(leftStartAnim[stage][0]);
                            rightFace.setAnimation(rightStartAnim[stage][0]);
                            // stageResult carries the outcome of the game: 1 for a win, 2 for a
                            // loss (screen 9). A win below the last stage (index 10, the last row
                            // of leftStartAnim) goes to screen 8, and a win on the last stage goes
                            // to screen 10. keyPressed repeats this when the player pages the
                            // bubble by hand, and the two must agree.
                            if (FontConfig.stageResult == 1) {
                                if (stage < (leftStartAnim.length - 1)) {
                                    FontConfig.stageResult = 0;
                                    switchScreen(8, false);
                                } else {
                                    FontConfig.stageResult = 0;
                                    switchScreen(10, false);
                                }
                            } else if (FontConfig.stageResult == 2) {
                                FontConfig.stageResult = 0;
                                switchScreen(9, false);
                            }

                            return;
                        }
                        // Each new page goes to the other speaker, so quote and reply appear by
                        // opposite faces.
                        dialogTimer = 0;
                        if (speaker == 1) {
                            speaker = 0;
                        } else {
                            speaker = 1;
                        }
                    }
                }
                // Undoes the translate from the top of this case and steps to the next offset.
                if (shaking) {
                    gc.translate(shakeOffsets[shakeIndex], -shakeOffsets[shakeIndex]);
                    shakeIndex++;
                    if (shakeIndex >= shakeOffsets.length) {
                        shakeIndex = 0;
                    }
                }
                // The bottom bar is drawn after the shake is undone, so it does not move.
                gc.drawImage(menuBar, 0, screenHeight - menuBar.getHeight(), 0x10 | 4);
                break;
            // Result screen after a win, with the result image in the middle.
            case 8:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                ImageLoader.drawImageRegion(gc, gameTxt, (screenWidth - 104) >> 1, (screenHeight - 26) >> 1, 0, 0, 52, 26);
                ImageLoader.drawImageRegion(gc, gameTxt, (screenWidth) >> 1, (screenHeight - 26) >> 1, 104, 0, 52, 26);
                // Story mode shows a two-row menu with the selected row highlighted; keyPressed
                // saves on row 0 and moves on to the story on row 1.
                if (gameMode == 1) {
                    gc.setColor(0x00ff);
                    gc.fillRect(1, 0 + 8 + selectedIndex * (FontConfig.getFontLineHeight()) + 1, (screenWidth - 3), FontConfig.getFontLineHeight() + 1);
                    Utils.drawButton(gc, 1, 0, 0, 0 + 8,
                            (screenWidth - 2), FontConfig.getFontLineHeight() * 2 + 2);
                    Utils.drawLines(gc, FontConfig.createFont(0, 0, 0), 0x00ffff00, new String[]{"保存游戏", "继续游戏"}, screenWidth >> 1, 8 + 2, 0, FontConfig.getFontLineHeight(), 17);
                    Utils.drawCyclingString(gc, "请选择", screenWidth >> 1, screenHeight - FontConfig.getFontLineHeight());
                } else {
                    Utils.drawCyclingString(gc, "按任意键继续", screenWidth >> 1, screenHeight - FontConfig.getFontLineHeight() - 2);
                }
                break;
            case 9:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                ImageLoader.drawImageRegion(gc, gameTxt, (screenWidth - 104) >> 1, (screenHeight - 26) >> 1, 0, 0, 104, 26);
                Utils.drawCyclingString(gc, "按任意键继续", screenWidth >> 1, screenHeight - FontConfig.getFontLineHeight() - 2);
                break;
            case 10:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, ChessGame.screenWidth, ChessGame.screenHeight);
                gc.drawImage(gameOverImage, (ChessGame.screenWidth) >> 1, (ChessGame.screenHeight) >> 1, 3);
                break;
            // Mode choice. The highlight row sits at the box top plus selectedIndex rows.
            case 12:
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                setScreenKeys("确定", "返回");
                gc.setColor(0x360602);
                gc.fillRect(0, 0, screenWidth, screenHeight);
                int w = 80;
                int h = FontConfig.fontHeight * 2;
                gc.setColor(0xff);
                gc.fillRect(0, 0 + ((screenHeight - h) >> 1) + selectedIndex * FontConfig.fontHeight, screenWidth, FontConfig.fontHeight);
                Utils.drawHatchedRect(gc, 0, ((screenHeight - h) >> 1), screenWidth - 1, h + 6, 0x846200, 0xFFFF00);
                gc.setColor(0xffffff);
                // Drawn twice, first in black 1 px right and down, then in white, giving a shadow;
                // paintPauseMenu, paintSoundMenu and paintConfirm use the same pattern.
                for (int j = 0; j < 2; j++) {
                    Utils.drawLines(gc, gc.getFont(), (j == 1) ? 0xffffff : 0x0, new String[]{"故事模式", "对战模式"}, (screenWidth >> 1) + ((j == 1) ? 0 : 1), 0 + ((screenHeight - h) >> 1) + ((j == 1) ? 0 : 1), 0, FontConfig.fontHeight, 17);
                }
                break;
            // Backdrop by stage; some stages change it after the page where the mid-story curtain
            // runs: stage 3 after page 6, stage 6 after 11, stage 8 after 9.
            case 13:
                fillScreen(gc, 0);
                switch (stage) {
                    case 0:
                    case 1:
                    case 2:
                        // Subtraction binds tighter than >>, so y is (screenHeight − height − 18)
                        // / 2, and anchor 17 is TOP | HCENTER. Every backdrop is placed from the
                        // height of talkBgImages[1].
                        gc.drawImage(talkBgImages[1], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        break;
                    case 3:
                        if (dialog.getPage() > 6) {
                            gc.drawImage(talkBgImages[2], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        } else {
                            gc.drawImage(talkBgImages[1], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        }
                        break;
                    case 4:
                    case 5:
                        gc.drawImage(talkBgImages[2], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        break;
                    case 6:
                        if (dialog.getPage() > 11) {
                            gc.drawImage(talkBgImages[3], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        } else {
                            gc.drawImage(talkBgImages[1], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        }
                        break;
                    case 7:
                        gc.drawImage(talkBgImages[3], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        break;
                    case 8:
                        if (dialog.getPage() > 9) {
                            gc.drawImage(talkBgImages[2], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        } else {
                            gc.drawImage(talkBgImages[3], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        }
                        break;
                    case 9:
                        gc.drawImage(talkBgImages[2], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        break;
                    case 10:
                        gc.drawImage(talkBgImages[2], screenWidth >> 1, screenHeight - (talkBgImages[1].getHeight() + 18) >> 1, 17);
                        break;
                    default:
                        break;
                }
                // Text box on the bottom edge, with the text centred 11 px below its top.
                gc.drawImage(talkBgImages[0], screenWidth >> 1, (screenHeight - talkBgImages[0].getHeight() - 1), 17);
                dialog.draw(gc, screenWidth >> 1, (screenHeight - talkBgImages[0].getHeight() + 10), 17);
                leftFace.paint(gc, menuOpen | FontConfig.screen == 7);
                rightFace.paint(gc, menuOpen | FontConfig.screen == 7);
                // 对话结束后黑幕合拢再打开，进入下一段剧情
                if (((stage == 2) | (stage == 7))) {
                    // On the last page of stage 2 or 7 two black bars grow from y 10 and from the
                    // bottom by slideSpeed per frame. Past screenHeight they reverse and hide the
                    // faces; below 0 the next story starts. At 320 px and 10 px a frame that is 33
                    // frames closing and about as many opening.
                    if (dialog.getPage() == dialog.getPageCount()) {
                        slideOffset += slideSpeed;
                        gc.setColor(0x000000);
                        gc.fillRect(0, 10, screenWidth, slideOffset);
                        gc.fillRect(0, screenHeight - slideOffset, screenWidth, slideOffset);
                        if (slideOffset > screenHeight) {
                            slideSpeed = -slideSpeed;
                            leftFace.setHidden(true);
                            rightFace.setHidden(true);
                        } else if (slideOffset < 0) {
                            dialog.rewind();
                            slideOffset = 0;
                            slideSpeed = -slideSpeed;
                            leftFace.x = 0;
                            leftFace.setHidden(false);
                            rightFace.setHidden(false);
                            rightFace.x = screenWidth + 10;
                            // The next story is shown by loading screen 13 again for the new
                            // stage; loadStage rebuilds the faces and the text.
                            stage++;
                            leftFace.setAnimation(leftTalkAnim[stage][dialog.getPage()]);
                            rightFace.setAnimation(rightTalkAnim[stage][dialog.getPage()]);
                            switchScreen(13, false);
                        }
                    }

                }
                // 剧情中途的转场黑幕
                if (((stage == 6) & ((dialog.getPage() == 11) | (dialog.getPage() == 12))) | ((stage == 8) & ((dialog.getPage() == 9) | (dialog.getPage() == 10))) | ((stage == 3) & ((dialog.getPage() == 6) | (dialog.getPage() == 7)))) {
                    // Mid-story curtain on the pages where keyPressed refuses to page. Once closed
                    // it turns the page itself; once open again slideSpeed stays 0, so the bars
                    // stay at 0 until loadStage(13) sets it back to 10.
                    slideOffset += slideSpeed;
                    gc.setColor(0x000000);
                    gc.fillRect(0, 10, screenWidth, slideOffset);
                    gc.fillRect(0, screenHeight - slideOffset, screenWidth, slideOffset);
                    if (slideOffset > screenHeight) {
                        slideSpeed = -slideSpeed;
                        leftFace.setHidden(true);
                        rightFace.setHidden(true);
                        dialog.nextPage();
                    }
                    if (slideOffset < 0) {
                        slideOffset = 0;
                        slideSpeed = 0;
                        leftFace.setHidden(false);
                        rightFace.setHidden(false);
                        leftFace.x = 0;
                        rightFace.x = screenWidth + 10;
                        leftFace.setAnimation(leftTalkAnim[stage][dialog.getPage()]);
                        rightFace.setAnimation(rightTalkAnim[stage][dialog.getPage()]);
                    }
                }
                break;
            case 15:
                // Screen 15 shows what ErrorReporter collected.
                ErrorReporter.paint(gc);
                break;
            case 16:
                // "Saved" notice for 25 frames, about 1.5 s, then back to the result menu on
                // screen 8 without a load.
                endTimer++;
                Utils.drawLines(gc, FontConfig.createFont(0, 0, 0), 0x00ffff00, new String[]{"保存完毕"}, screenWidth >> 1, screenHeight >> 1, 0, FontConfig.getFontLineHeight(), 17);
                Utils.drawButton(gc, 1, 0, 0, 0 + ((screenHeight - 1) >> 1),
                        (screenWidth - 2), FontConfig.getFontLineHeight() + 2);
                if (endTimer >= 25) {
                    FontConfig.screen = 8;
                    endTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绘制多层彩色边框及四角花边。
     *
     * @param g the g
     * @param x the x
     * @param y the y
     * @param w the w
     * @param h the h
     * @param colors 由外向内的边框颜色
     */
    static void drawFrame(Graphics g, int x, int y, int w, int h, int[] colors) {
        // Draws nothing until loadStage(1) has made cornerSprite. Each colour is a 1 px outline
        // one step further in: for k = 0 it spans x to x + w − 1, for k = 1 it starts at x + 1 and
        // is 2 px narrower. Corner frames 0 to 3 go top left, top right, bottom left, bottom
        // right.
        if (cornerSprite != null) {
            for (int k = 0; k < colors.length; k++) {
                g.setColor(colors[k]);
                g.drawRect(x + k, y + k, w - ((k * 2) + 1), h - ((k * 2) + 1));
            }
            cornerSprite.setPosition(x, y);
            cornerSprite.setFrame(0, 0);
            cornerSprite.paint(g);
            cornerSprite.setPosition(x + w - 12, y);
            cornerSprite.setFrame(1, 0);
            cornerSprite.paint(g);
            cornerSprite.setPosition(x, y + h - 12);
            cornerSprite.setFrame(2, 0);
            cornerSprite.paint(g);
            cornerSprite.setPosition(x + w - 12, y + h - 12);
            cornerSprite.setFrame(3, 0);
            cornerSprite.paint(g);
        }
    }

    /**
     * 把触屏点击转换为对应的按键。
     */
    public void pointerPressed(int x, int y) {
        System.out.println(" x " + x + " y " + y);
        // KEY_NONE reaches keyPressed when no target is hit, and keyPressed returns on it.
        int key = FontConfig.KEY_NONE;
        if (!ready) {
            return;
        }
        switch (FontConfig.screen) {
            case 12:
                // Mode choice rows at y 139 and 157, each 18 tall; w and h of 0 make hitTest a
                // point test.
                if (hitTest(x, y, 0, 0, 0, 80 + 59, screenWidth, 18)) {
                    selectedIndex = 0;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, 0, 80 + 77, screenWidth, 18)) {
                    selectedIndex = 1;
                    key = FontConfig.KEY_FIRE;
                }
                break;
            case 5:
                // Soft key boxes, 10 by 8 on the bottom edge, from x 0 and x 8; the left one is
                // tested first.
                if (hitTest(x, y, 0, 0, 0, (screenHeight - 8), 10, 8)) {
                    key = FontConfig.KEY_SOFT_LEFT;
                } else if (hitTest(x, y, 0, 0, 8, (screenHeight - 8), 10, 8)) {
                    key = FontConfig.KEY_SOFT_RIGHT;
                }
                break;
            case 4:
                if (hitTest(x, y, 0, 0, 0, 159, screenWidth, 18)) {
                    selectedIndex = 0;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, 0, 159 + 18, screenWidth, 18)) {
                    selectedIndex = 1;
                    key = FontConfig.KEY_FIRE;
                }
                break;
            // Any tap resumes from the pause screen, as the right soft key does.
            case 7:
                key = FontConfig.KEY_SOFT_RIGHT;
                break;
            // Any tap pages the story.
            case 13:
                key = FontConfig.KEY_FIRE;
                break;
            case 6:
                // Pause menu rows start at y 80, one font height each. keyPressed is called here
                // directly and the method returns, so the final keyPressed call is skipped.
                if (menuOpen) {
                    if (hitTest(x, y, 0, 0, 0, 80, screenWidth, FontConfig.fontHeight)) {
                        menuIndex = 0;
                        keyPressed(FontConfig.KEY_FIRE);
                        System.out.println("a");
                    } else if (hitTest(x, y, 0, 0, 0, 80 + FontConfig.fontHeight, screenWidth, FontConfig.fontHeight)) {
                        menuIndex = 1;
                        keyPressed(FontConfig.KEY_FIRE);
                        System.out.println("b");
                    } else if (hitTest(x, y, 0, 0, 0, 80 + 2 * FontConfig.fontHeight, screenWidth, FontConfig.fontHeight)) {
                        menuIndex = 2;
                        keyPressed(FontConfig.KEY_FIRE);
                        System.out.println("c");
                    } else if (hitTest(x, y, 0, 0, 0, 80 + 3 * FontConfig.fontHeight, screenWidth, FontConfig.fontHeight)) {
                        menuIndex = 3;
                        keyPressed(FontConfig.KEY_FIRE);
                        System.out.println("d");
                    }
                    return;
                }
                // Boxes are 25 wide on a 24 px step, and hitTest includes both edges, so
                // neighbouring boxes overlap. The loop breaks at the first hit, so the lower index
                // wins. Board taps only count while control is on the board (focus 4) and
                // no action is animating.
                for (int i = 0; i < 32; i++) {
                    if ((FontConfig.focus == 4) & (FontConfig.inputEnabled)) {
                        if (hitTest(x, y, 0, 0, hitBoxes[i * 4], hitBoxes[i * 4 + 1], hitBoxes[i * 4 + 2], hitBoxes[i * 4 + 3])) {
                            Piece.pendingPos = i;
                            key = FontConfig.KEY_FIRE;
                            break;
                        }
                    }
                }
                // In the tutorial any tap pages on; with the yes/no box up, only the rows at y 157
                // and 173 count.
                if (FontConfig.focus == 1) {
                    if (!choiceActive) {
                        key = FontConfig.KEY_FIRE;
                    } else {
                        if (hitTest(x, y, 0, 0, 0, 157, screenWidth, 16)) {
                            choiceIndex = 0;
                            key = FontConfig.KEY_FIRE;
                        } else if (hitTest(x, y, 0, 0, 0, 157 + 16, screenWidth, 16)) {
                            choiceIndex = 1;
                            key = FontConfig.KEY_FIRE;
                        }
                    }
                }
                if (FontConfig.focus == 4) {
                    if (hitTest(x, y, 0, 0, 0, (screenHeight - 8), 10, 8)) {
                        key = FontConfig.KEY_SOFT_LEFT;
                    } else if (hitTest(x, y, 0, 0, 8, (screenHeight - 8), 10, 8)) {
                        key = FontConfig.KEY_SOFT_RIGHT;
                    }
                }
                break;
            case 3:
                if (hitTest(x, y, 0, 0, 0, (screenHeight - 8), 10, 8)) {
                    key = FontConfig.KEY_SOFT_LEFT;
                } else if (hitTest(x, y, 0, 0, 8, (screenHeight - 8), 10, 8)) {
                    key = FontConfig.KEY_SOFT_RIGHT;
                }
                break;
            case 1:
                // Six 50 by 18 buttons stacked from y 200; the index set here is the entry
                // keyPressed acts on.
                if (hitTest(x, y, 0, 0, buttonBoxes[0], buttonBoxes[1], buttonBoxes[2], buttonBoxes[3])) {
                    selectedIndex = 0;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, buttonBoxes[4], buttonBoxes[5], buttonBoxes[6], buttonBoxes[7])) {
                    selectedIndex = 1;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, buttonBoxes[8], buttonBoxes[9], buttonBoxes[10], buttonBoxes[11])) {
                    selectedIndex = 2;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, buttonBoxes[12], buttonBoxes[13], buttonBoxes[14], buttonBoxes[15])) {
                    selectedIndex = 3;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, buttonBoxes[16], buttonBoxes[17], buttonBoxes[18], buttonBoxes[19])) {
                    selectedIndex = 4;
                    key = FontConfig.KEY_FIRE;
                } else if (hitTest(x, y, 0, 0, buttonBoxes[20], buttonBoxes[21], buttonBoxes[22], buttonBoxes[23])) {
                    selectedIndex = 5;
                    key = FontConfig.KEY_FIRE;
                }
                break;
            default:
                break;
        }
        // The tap ends as one key event, so touch follows the same rules as the keypad.
        keyPressed(key);
    }

    /**
     * Box overlap test that counts touching edges. A tap (w = h = 0) at x 111 against a box at x
     * 86, 25 wide: 86 + 25 < 111 is false, so the tap still hits.
     */
    static boolean hitTest(int x, int y, int w, int h,
                           int boxX, int boxY, int boxW, int boxH) {
        return !((boxY + boxH < y) | (boxY > y + h) | (boxX + boxW < x) | (boxX > x + w));
    }

    /**
     * 按当前画面处理按键。
     */
    public void keyPressed(int key) {

        // Keys are ignored while loading.
        if (!ready) {
            return;
        }

        if (key == FontConfig.KEY_NONE) {
            return;
        }

        // Stored as its absolute value; every switch below compares against heldKey, and
        // paintMessage hides the labels while it is nonzero.
        FontConfig.heldKey = Math.abs(key);


        // Only the board (6) and screen 15 with the pause menu closed land here, and only board
        // play (focus 4) reacts: 6 or * opens the pause menu, 7 pauses. Execution then
        // still falls through to the per-screen switch below.
        if ((!menuOpen) & ((FontConfig.screen == 6) | (FontConfig.screen == 15)) & (FontConfig.screen != 7) & (FontConfig.screen != 16) & (FontConfig.screen != 8) & (FontConfig.screen != 9)) {
            if (FontConfig.focus == 4) {
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_STAR:
                        menuOpen = true;
                        menuIndex = 0;
                        break;
                    case FontConfig.KEY_SOFT_RIGHT:
                        // Remembers the board so a resume key returns to it; the music stops while
                        // paused.
                        savedScreen = FontConfig.screen;
                        FontConfig.screen = 7;
                        if (sound != null) {
                            sound.play(-1, 0);
                        }
                        break;

                    default:
                        break;
                }
            }
        } else {
            // With the pause menu open, keys only move through its four rows, wrapping at both
            // ends, and the method returns without reaching the screen switch.
            if (menuOpen) {
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_UP:
                    case FontConfig.CHAR_2:
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 3;
                        }
                        break;
                    case FontConfig.KEY_DOWN:
                    case FontConfig.CHAR_8:
                        menuIndex++;
                        if (menuIndex > 3) {
                            menuIndex = 0;
                        }
                        break;
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_5:
                        switch (menuIndex) {
                            case 0:
                                menuOpen = !menuOpen;
                                menuIndex = 0;
                                selectedIndex = 0;
                                return;
                            // The sound toggle saves the stage together with the flag, in the
                            // "stage|sound|" form the menu load reads.
                            case 1:
                                if (soundOn == 1) {
                                    soundOn = 0;
                                } else if (soundOn == 0) {
                                    soundOn = 1;
                                }
                                if (sound != null) {
                                    sound.play(-1, soundOn);
                                }
                                records.saveState = 1;
                                records.saveRecords(new String[]{stage + "|" + soundOn + "|"});
                                return;
                            // Back to the menu with a quick load; loadStage(1) drops the board
                            // pieces.
                            case 2:
                                switchScreen(1, true);
                                menuOpen = !menuOpen;
                                menuIndex = 0;
                                return;
                            case 3:
                                menuOpen = !menuOpen;
                                host.exitApp();
                                menuIndex = 0;
                                return;

                            default:
                                return;
                        }
                    case FontConfig.KEY_SOFT_RIGHT:
                        menuOpen = !menuOpen;
                        menuIndex = 0;
                        selectedIndex = 0;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Paused screen 7: fire, 5 or either soft key resumes savedScreen and restarts the
            // music with the saved flag.
            if (FontConfig.screen == 7) {
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.KEY_SOFT_RIGHT:
                    case FontConfig.CHAR_5:
                        FontConfig.screen = savedScreen;
                        if (sound != null) {
                            sound.play(-1, soundOn);
                        }
                        return;
                    default:
                        break;
                }
            }
        }
        switch (FontConfig.screen) {
            case 3:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_SOFT_LEFT:
                        // Pages forward and wraps back to page 0 after the last, reading the page
                        // field directly.
                        dialog.nextPage();
                        if (dialog.page >= dialog.getPageCount()) {
                            dialog.page = 0;
                        }
                        break;
                    case FontConfig.KEY_SOFT_RIGHT:
                        switchScreen(1, true);
                        break;
                }
                break;
            case 5:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_SOFT_LEFT:
                        dialog.previousPage();
                        break;
                    case FontConfig.KEY_SOFT_RIGHT:
                        switchScreen(1, true);
                        break;
                }
                break;
            case 1:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_UP:
                    case FontConfig.CHAR_2:
                        // Six entries, indices 0 to 5, wrapping at both ends.
                        moveSelection(0, 5);
                        break;
                    case FontConfig.KEY_DOWN:
                    case FontConfig.CHAR_8:
                        moveSelection(1, 5);
                        break;
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_5:
                        switch (selectedIndex) {
                            // Entry 0 opens the mode choice, 1 continues from the save, 2 sound, 3
                            // help, 4 about, 5 quits.
                            case 0:
                                switchScreen(12, false);
                                break;
                            case 1:
                                switchScreen(17, false);
                                break;

                            case 2:
                                switchScreen(4, false);
                                break;

                            case 3:
                                switchScreen(3, false);
                                break;

                            case 4:
                                switchScreen(5, false);
                                break;

                            case 5:
                                host.exitApp();
                                break;

                            default:
                                break;
                        }
                        break;

                }
                break;
            case 4:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_UP:
                    case FontConfig.CHAR_2:
                        // Two rows, indices 0 and 1.
                        moveSelection(0, 1);
                        break;
                    case FontConfig.KEY_DOWN:
                    case FontConfig.CHAR_8:
                        moveSelection(1, 1);
                        break;
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_5:
                        switch (selectedIndex) {
                            case 0:
                                if (soundOn == 0) {
                                    soundOn = 1;
                                } else if (soundOn == 1) {
                                    soundOn = 0;
                                }
                                if (sound != null) {
                                    sound.play(-1, soundOn);
                                }
                                records.saveState = 1;
                                records.saveRecords(new String[]{stage + "|" + soundOn + "|"});
                                break;
                            case 1:
                                switchScreen(1, true);
                                selectedIndex = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case FontConfig.KEY_SOFT_RIGHT:
                        switchScreen(1, true);
                        selectedIndex = 0;
                        break;

                }
                break;
            case 13:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_FIRE:
                    case FontConfig.CHAR_5:
                        // These pages refuse a key press: on the listed pages of stages 3, 6 and 8
                        // the mid-story curtain in paintScene turns the page, and at the end of
                        // stages 2 and 7 its end curtain starts the next story.
                        if (((stage == 3) & (dialog.getPage() == 6))
                                | ((stage == 6) & (dialog.getPage() == 11))
                                | ((stage == 7) & (dialog.getPage() == dialog.getPageCount()))
                                | ((stage == 8) & (dialog.getPage() == 9))
                                | ((stage == 2) & (dialog.getPage() == dialog.getPageCount()))) {
                            return;
                        }
                        // Face actions are indexed by the new page, so each row of leftTalkAnim
                        // and rightTalkAnim needs an entry for every page index reached, including
                        // the value getPageCount() takes after the last page.
                        dialog.nextPage();
                        leftFace.setAnimation(leftTalkAnim[stage][dialog.getPage()]);
                        rightFace.setAnimation(rightTalkAnim[stage][dialog.getPage()]);

                        break;
                }
                break;
            case 6:
                // Fire or 5 pages a bubble by hand, with the same steps paintScene takes when
                // dialogTimer runs out; a key used here is not passed on to the board.
                if ((messageBox != null) && (messageBox.isActive()) & ((FontConfig.heldKey == FontConfig.KEY_FIRE) | (FontConfig.heldKey == FontConfig.CHAR_5))) {
                    messageBox.nextPage();
                    if (messageBox.getPage() == messageBox.getPageCount()) {
                        speaker = -1;
                        messageBox.rewind();
                        dialogTimer = 0;
                        leftFace.setAnimation(leftStartAnim[stage][0]);
                        rightFace.setAnimation(rightStartAnim[stage][0]);
                        if (FontConfig.stageResult == 1) {
                            FontConfig.stageResult = 0;
                            if (stage >= leftStartAnim.length - 1) {
                                switchScreen(10, false);
                            } else {
                                switchScreen(8, false);
                            }
                        } else if (FontConfig.stageResult == 2) {
                            FontConfig.stageResult = 0;
                            switchScreen(9, false);
                        }

                        return;
                    }
                    dialogTimer = 0;
                    if (speaker == 1) {
                        speaker = 0;
                    } else {
                        speaker = 1;
                    }
                    return;
                }
                // inputEnabled gates board input. It is cleared while a reveal, move or capture
                // animates, and set again when resolveAction finishes it.
                if ((FontConfig.focus == 4) & (FontConfig.inputEnabled)) {
                    // In story mode the board takes keys only on even turns, the player's; versus
                    // mode takes them on every turn.
                    if (gameMode == 0) {
                        moveCursor();
                    } else if (gameMode == 1) {
                        if (turnCount % 2 == 0) {
                            moveCursor();
                        }
                    }
                } else if (FontConfig.focus == 1) {
                    // Confirming page 1 opens the yes/no box instead of paging.
                    if (!choiceActive) {
                        if (dialog.getPage() == 1) {
                            choiceActive = true;
                        } else {
                            // Pages 12 and 14, and the end of the text, hand control to the board
                            // (focus 4).
                            if ((dialog.getPage() == 14) | (dialog.getPage() == 12) | (dialog.getPage() >= dialog.getPageCount())) {
                                FontConfig.focus = 4;
                                dialog.rewind();
                                choiceIndex = 0;
                                return;
                            }
                            switch (FontConfig.heldKey) {
                                case FontConfig.KEY_FIRE:
                                case FontConfig.CHAR_5:
                                    dialog.nextPage();
                                    break;
                            }
                        }
                    } else {
                        // Yes goes to the next page; no jumps to page 14 unless already there.
                        // Either way the box closes and the method returns before the face update
                        // below.
                        switch (FontConfig.heldKey) {
                            case FontConfig.KEY_UP:
                            case FontConfig.CHAR_2:
                                choiceIndex = 0;
                                break;
                            case FontConfig.KEY_DOWN:
                            case FontConfig.CHAR_8:
                                choiceIndex = 1;
                                break;
                            case FontConfig.KEY_FIRE:
                            case FontConfig.CHAR_5:
                                if (choiceIndex == 0) {
                                    dialog.setPage(dialog.getPage() + 1);
                                    choiceActive = false;
                                    return;
                                }
                                if (choiceIndex == 1) {
                                    if (dialog.getPage() != 14) {
                                        dialog.setPage(14);
                                        choiceActive = false;
                                        return;
                                    }
                                }
                                break;
                        }
                    }
                    // The tutorial has its own face tables, indexed by page, with one row for
                    // stage 0.
                    leftFace.setAnimation(leftFaceAnim[stage][dialog.getPage()]);
                    rightFace.setAnimation(rightFaceAnim[stage][dialog.getPage()]);
                }
                // Direction keys set directionHeld; keyReleased clears it and handleHeld reads it
                // each frame.
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_UP:
                    case FontConfig.KEY_DOWN:
                    case FontConfig.KEY_LEFT:
                    case FontConfig.KEY_RIGHT:
                    case FontConfig.CHAR_2:
                    case FontConfig.CHAR_4:
                    case FontConfig.CHAR_6:
                    case FontConfig.CHAR_8:
                        FontConfig.directionHeld = true;
                        break;

                }
                break;
            case 8:
                if (gameMode == 1) {
                    switch (FontConfig.heldKey) {
                        case FontConfig.KEY_UP:
                        case FontConfig.CHAR_2:
                            moveSelection(0, 1);
                            break;
                        case FontConfig.KEY_DOWN:
                        case FontConfig.CHAR_8:
                            moveSelection(1, 1);
                            break;
                        case FontConfig.KEY_FIRE:
                        case FontConfig.KEY_SOFT_LEFT:
                        case FontConfig.CHAR_5:
                            switch (selectedIndex) {
                                case 0:
                                    // Saving shows screen 16 directly, without a load; that screen
                                    // returns to 8 after 25 frames.
                                    FontConfig.screen = 16;
                                    records.saveState = 1;
                                    records.saveRecords(new String[]{stage + "|" + soundOn + "|"});
                                    break;
                                case 1:
                                    switchScreen(13, false);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                } else {
                    switchScreen(13, false);
                }
                break;
            case 12:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_UP:
                    case FontConfig.CHAR_2:
                        moveSelection(0, 1);
                        break;
                    case FontConfig.KEY_DOWN:
                    case FontConfig.CHAR_8:
                        moveSelection(1, 1);
                        break;
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_5:
                        switch (selectedIndex) {
                            case 0:
                                // Story mode begins with the story screen and versus mode goes
                                // straight to the board; both start with stage 0 from the menu, so
                                // the board gets the tutorial through newGame.
                                switchScreen(13, false);
                                setGameMode(1);
                                break;
                            case 1:
                                switchScreen(6, false);
                                setGameMode(0);
                                break;
                            default:
                                break;
                        }
                        break;

                    case FontConfig.KEY_SOFT_RIGHT:
                        switchScreen(1, true);
                        selectedIndex = 0;
                        break;
                }
                break;
            case 9:
                // Any key leaves the loss screen for the menu.
                switchScreen(1, false);
                break;
            case 10:
                switch (FontConfig.heldKey) {
                    case FontConfig.KEY_FIRE:
                    case FontConfig.KEY_SOFT_LEFT:
                    case FontConfig.CHAR_5:
                        switchScreen(1, false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 在棋盘上移动选择框，或确认/取消选择。
     */
    public void moveCursor() {
        // Cursor over 32 cells in rows of four. Up and down stop at the top and bottom rows; left
        // and right wrap across rows, so left from cell 4 goes to 3 and left from 0 to 31.
        switch (FontConfig.heldKey) {
            case FontConfig.KEY_UP:
            case FontConfig.CHAR_2:
                if (Piece.pendingPos >= 4) {
                    Piece.pendingPos -= 4;
                }
                break;
            case FontConfig.KEY_DOWN:
            case FontConfig.CHAR_8:
                if (Piece.pendingPos < 28) {
                    Piece.pendingPos += 4;
                }
                break;
            case FontConfig.KEY_LEFT:
            case FontConfig.CHAR_4:
                Piece.pendingPos--;
                if (Piece.pendingPos < 0) {
                    Piece.pendingPos = 31;
                }
                break;
            case FontConfig.KEY_RIGHT:
            case FontConfig.CHAR_6:
                Piece.pendingPos++;
                if (Piece.pendingPos > 31) {
                    Piece.pendingPos = 0;
                }
                break;
            case FontConfig.KEY_FIRE:
            case FontConfig.CHAR_5:
                // Fire acts on the cell under the cursor: reveal, pick up or move.
                pickOrMove();
                break;
            case FontConfig.CHAR_0:
                // Key 0 drops a picked piece.
                pickState = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 翻开指定位置的棋子；第一次翻棋时按翻出的棋子决定双方阵营。
     *
     * @param pos 棋子位置
     */
    public void selectPiece(int pos) {
        // Revealing starts action 1 and blocks input. resolveAction swaps in the real image
        // and passes the turn when the flip animation ends.
        pieces[pos].setAnimation(1);
        // revealed 1 makes later fire presses on this cell pick it up or target it instead of
        // revealing it again.
        pieces[pos].revealed = 1;
        // The first piece revealed decides the sides: the player gets its owner and the computer
        // the other side. Revealing a side 1 piece gives playerSide 1 and cpuSide 0, and the
        // bubble announces both.
        if (playerSide == -1) {
            playerSide = (byte) pieces[pos].owner;
            if ((cpuSide == -1) && (playerSide == 0)) {
                cpuSide = 1;
                showDialog("我是红方|^我是蓝方|^",
                        0, winLeftAnim[stage][0], winRightAnim[stage][0]);
            } else if ((cpuSide == -1) && (playerSide == 1)) {
                cpuSide = 0;
                showDialog(
                        "我是蓝方|^我是红方|^",
                        0, winLeftAnim[stage][0], winRightAnim[stage][0]);
            }
        }
        // Input stays off and Piece.action stays 1 until resolveAction sees the flip end.
        FontConfig.inputEnabled = false;
        Piece.setAction(1);
    }

    /**
     * 拿起当前选中的棋子。
     */
    public void pickUp() {
        // pickState 1 turns the next fire press on a face-up cell into a move attempt from
        // Piece.lastPos.
        pickState = 1;
        Piece.syncPosition();
        System.out.println("go is_Pressed");
    }

    /**
     * Decides what fire does on the cursor cell: a face-down cell with nothing picked is revealed;
     * a face-up, occupied cell of the side to move is picked up; with a piece picked and a face-up
     * target, resolveMove tries the move from Piece.lastPos; anything else drops the pick and, in
     * story mode, may show a quip.
     */
    public void pickOrMove() {
        if ((pieces[Piece.pendingPos].revealed == 0) && (pickState == 0)) {
            selectPiece(Piece.pendingPos);
        } else if (((pieces[Piece.pendingPos].revealed == 1) & (pickState == 0)) && (isOwnTurn() & (pieces[Piece.pendingPos].cellState == 1))) {
            pickUp();
        } else if ((pickState == 1) && (pieces[Piece.pendingPos].revealed == 1)) {
            if (((randomSource.nextRandom(0, 0, 99) > 50) & (gameMode == 1)) & (pieces[Piece.pendingPos].kind > pieces[Piece.lastPos].kind) & (pieces[Piece.lastPos].kind != 1) & ((pieces[Piece.lastPos].kind == 6) & (pieces[Piece.pendingPos].kind == 0))) {
                showDialog(noMoveLines[0], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
                pickState = 0;
                return;
            }
            resolveMove(Piece.lastPos, Piece.pendingPos);
        } else {
            pickState = 0;
            // A quip shows only when the random value is above 30, so not every wrong press gets
            // one.
            if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                showDialog(noMoveLines[randomSource.nextRandom(0, 0, 3)], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
            }
        }
    }

    public void tryMove(int lastPos, int pendingPos) {
        // The target must be one step away in the same row or column. The row test stops ±1 from
        // wrapping around a row end: cells 3 and 4 differ by 1, but 3 / 4 = 0, 4 / 4 = 1, 3 % 4 =
        // 3 and 4 % 4 = 0, so they are not neighbours.
        if (((pendingPos + 1 == lastPos) | (pendingPos - 1 == lastPos) | (pendingPos + 4 == lastPos) | (pendingPos - 4 == lastPos)) & ((pendingPos / 4 == lastPos / 4) | (pendingPos % 4 == lastPos % 4))) {
            // An occupied target of the other side can be taken by a piece whose kind number, as
            // ordered in chessNames, is equal or higher; with a lower kind nothing changes and the
            // piece stays picked.
            if ((pieces[pendingPos].cellState == 1) && (!isOwnTurn())) {
                if (pieces[lastPos].kind >= pieces[pendingPos].kind) {
                    System.out.println("to ATT");
                    // The captured side's counter drops in applyMoveAnimation, before the
                    // animation plays.
                    computeDirection();
                    applyMoveAnimation();
                    FontConfig.inputEnabled = false;
                    Piece.setAction(3);
                }
            } else if (pieces[pendingPos].cellState == 0) {
                System.out.println("tract");
                Piece.setAction(2);
                FontConfig.inputEnabled = false;
            } else {
                pickState = 0;
                if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                    showDialog(noMoveLines[randomSource.nextRandom(0, 0, 3)], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
                }
            }
        } else {
            pickState = 0;
        }
    }

    public void resolveMove(int lastPos, int pendingPos) {
        // A cannon (kind 1) first tries a capture over one piece in checkPaoCapture, then a step
        // to an empty neighbour.
        if (pieces[lastPos].kind == 1) { //炮
            System.out.println("pao no eat");
            checkPaoCapture(lastPos, pendingPos);
            if (((pendingPos + 1 == lastPos) | (pendingPos - 1 == lastPos) | (pendingPos + 4 == lastPos) | (pendingPos - 4 == lastPos)) & ((pendingPos / 4 == lastPos / 4) | (pendingPos % 4 == lastPos % 4))) {
                if (pieces[pendingPos].cellState == 0) {
                    System.out.println("tract");
                    Piece.setAction(2);
                    FontConfig.inputEnabled = false;
                } else {
                    pickState = 0;
                    if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                        showDialog(noMoveLines[randomSource.nextRandom(0, 0, 3)], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
                    }
                }
            } else {
                pickState = 0;
            }
        } else if ((pieces[lastPos].kind == 0) && (pieces[pendingPos].kind == 6) && (!isOwnTurn())) {//兵打帅
            System.out.println("bin");
            if (!isOwnTurn()) {
                if ((pendingPos + 1 == lastPos) | (pendingPos - 1 == lastPos) | (pendingPos + 4 == lastPos) | (pendingPos - 4 == lastPos)) {
                    if ((pendingPos / 4 == lastPos / 4) | (pendingPos % 4 == lastPos % 4)) {
                        System.out.println("to ok");
                        if (pieces[pendingPos].cellState == 1) {
                            System.out.println("to ATT");
                            computeDirection();
                            applyMoveAnimation();
                            FontConfig.inputEnabled = false;
                            Piece.setAction(3);
                        } else if (pieces[pendingPos].cellState == 0) {
                            System.out.println("tract");
                            Piece.setAction(2);
                            FontConfig.inputEnabled = false;
                        } else {
                            pickState = 0;
                            if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                                showDialog(noMoveLines[randomSource.nextRandom(0, 0, 3)], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
                            }
                        }
                    } else {
                        pickState = 0;
                    }
                } else {
                    pickState = 0;

                }
            } else {
                pickState = 0;
            }

        } else if ((pieces[lastPos].kind == 6) && (!isOwnTurn()) && (pieces[pendingPos].kind == 0)) {//帅打兵
            System.out.println("jiang");
            if (((pendingPos + 1 == lastPos) | (pendingPos - 1 == lastPos) | (pendingPos + 4 == lastPos) | (pendingPos - 4 == lastPos)) & ((pendingPos / 4 == lastPos / 4) | (pendingPos % 4 == lastPos % 4))) {
                if (pieces[pendingPos].cellState == 0) {
                    System.out.println("tract");
                    Piece.setAction(2);
                    FontConfig.inputEnabled = false;
                } else {
                    pickState = 0;
                    if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                        showDialog(noMoveLines[randomSource.nextRandom(0, 0, 3)], 1, winLeftAnim[stage][0], winRightAnim[stage][0]);
                    }
                }
            } else {
                pickState = 0;
            }
        } else {
            // All other pairs use the common rule in tryMove.
            System.out.println("other ");
            tryMove(lastPos, pendingPos);
        }
    }

    /**
     * Piece.pendingPos is the captured cell; its owner's counter drops from the starting 16.
     */
    void updateRemaining() {
        if (pieces[Piece.pendingPos].owner == cpuSide) {
            Piece.cpuRemaining--;
        } else {
            Piece.playerRemaining--;
        }
        System.out.println("Chess.cpuRemainNumber " + Piece.cpuRemaining);
        System.out.println("Chess.playerRemainNumber " + Piece.playerRemaining);
    }

    /**
     * 按移动方向设置攻击方与被吃方的动作。
     */
    public void applyMoveAnimation() {
        // Attacker action = direction offset + owner × 12, with owner × 12 queued after it. Moving
        // right (moveDir 1) with an attacker of owner 1 gives 4 + 12 = 16, and a victim of owner 0
        // plays 8. Cannons (kind 1) leave the victim alone, since updatePao animates it.
        updateRemaining();
        switch (moveDir) {
            case 0:
                pieces[Piece.lastPos].setAnimation(1 + pieces[Piece.lastPos].owner * 12);
                pieces[Piece.lastPos].setQueued(pieces[Piece.lastPos].owner * 12);
                if (pieces[Piece.lastPos].kind != 1) {
                    pieces[Piece.pendingPos].setAnimation(11 + pieces[Piece.pendingPos].owner * 12);
                    pieces[Piece.pendingPos].setQueued(pieces[Piece.pendingPos].owner * 12);
                }
                break;
            case 1:
                pieces[Piece.lastPos].setAnimation(4 + pieces[Piece.lastPos].owner * 12);
                pieces[Piece.lastPos].setQueued(pieces[Piece.lastPos].owner * 12);
                if (pieces[Piece.lastPos].kind != 1) {
                    pieces[Piece.pendingPos].setAnimation(8 + pieces[Piece.pendingPos].owner * 12);
                    pieces[Piece.pendingPos].setQueued(pieces[Piece.pendingPos].owner * 12);
                }
                break;
            case 2:
                pieces[Piece.lastPos].setAnimation(7 + pieces[Piece.lastPos].owner * 12);
                pieces[Piece.lastPos].setQueued(pieces[Piece.lastPos].owner * 12);
                if (pieces[Piece.lastPos].kind != 1) {
                    pieces[Piece.pendingPos].setAnimation(5 + pieces[Piece.pendingPos].owner * 12);
                    pieces[Piece.pendingPos].setQueued(pieces[Piece.pendingPos].owner * 12);
                }
                break;
            case 3:
                pieces[Piece.lastPos].setAnimation(10 + pieces[Piece.lastPos].owner * 12);
                pieces[Piece.lastPos].setQueued(pieces[Piece.lastPos].owner * 12);
                if (pieces[Piece.lastPos].kind != 1) {
                    pieces[Piece.pendingPos].setAnimation(2 + pieces[Piece.pendingPos].owner * 12);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called each board frame from updateGame. Piece.action says which step runs: 1 reveal, 2
     * move, 3 close capture, 30 cannon shot; any other value does nothing here. Each finished step
     * sets it to 0, passes the turn, drops the pick and turns input on again.
     */
    public void resolveAction() {
        switch (Piece.action) {
            case 1:
                // Waits for the flip to end before swapping in the image that matches the piece's
                // kind.
                if (pieces[Piece.pendingPos].isFinished()) {
                    // owner × 12 is the base action for that owner, the same value queued in
                    // applyMoveAnimation and set by swapActionIds.
                    pieces[Piece.pendingPos].setAnimation((pieces[Piece.pendingPos].owner * 12));
                    pieces[Piece.pendingPos].setSource(chessImages[pieces[Piece.pendingPos].kind], chessSheets[pieces[Piece.pendingPos].kind]);
                    // A reveal counts as a turn.
                    turnCount++;
                    Piece.setAction(0);
                    FontConfig.inputEnabled = true;
                    pickState = 0;
                    Piece.revealedCount++;
                    System.out.println("open ");
                }
                break;
            case 2:
                System.out.println("chessSp[Chess.poiPos].getActionIdid = " + pieces[Piece.pendingPos].getAnimation());
                System.out.println("chessSp[Chess.poiSavePos].getActionIdid = " + pieces[Piece.lastPos].getAnimation());
                // Moves the piece from lastPos onto pendingPos. Every attribute follows it, while
                // swapHidden and swapAlive leave lastPos hidden and empty instead of trading.
                // swapActionIds must come before swapOwners, because it takes each cell's action
                // base from the owners as they were before the move.
                swapKinds();
                swapNames();
                swapHidden();
                swapAlive();
                swapImages();
                swapActs();
                swapActionIds();
                swapOwners();
                Piece.setAction(0);
                turnCount++;
                pickState = 0;
                FontConfig.inputEnabled = true;
                System.out.println("chessSp[Chess.poiPos].getActionIdid 2 = " + pieces[Piece.pendingPos].getAnimation());
                System.out.println("chessSp[Chess.poiSavePos].getActionIdid 2 = " + pieces[Piece.lastPos].getAnimation());
                break;
            case 3:
                // The capture waits until the victim's animation has ended; the attributes then
                // move as in case 2, with swapActionIds again before swapOwners.
                if (pieces[Piece.pendingPos].isFinished()) {
                    swapKinds();
                    swapNames();
                    swapHidden();
                    swapActionIds();
                    swapAlive();
                    swapImages();
                    swapActs();
                    swapOwners();
                    if ((randomSource.nextRandom(0, 0, 99) > 30) & (gameMode == 1)) {
                        // turnCount has not risen yet, so turnCount % 2 is the side that just
                        // moved: 0 on the player's turns, 1 on the computer's.
                        showLoseHint(turnCount % 2);
                    }
                    Piece.setAction(0);
                    turnCount++;
                    pickState = 0;
                    FontConfig.inputEnabled = true;
                    System.out.println("  ATT_End ");
                }
                break;
            case 30:
                // The cannon steps run every frame until updatePao sets the action back to 0.
                updatePao();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the owner of the cursor cell with the side to move: even turns are the player's,
     * odd turns the computer's. Pick-up uses it to require one's own piece, and the capture checks
     * negate it to require an enemy.
     */
    public boolean isOwnTurn() {
        if (turnCount % 2 == 0) {
            return pieces[Piece.pendingPos].owner == playerSide;
        }
        System.out.println("Gc.Chess.poiPos " + Piece.pendingPos);
        return pieces[Piece.pendingPos].owner == cpuSide;
    }

    public void swapKinds() {
        // Attributes are exchanged between the cells Piece.pendingPos and Piece.lastPos; the Piece
        // objects never change places in the array, only their fields do.
        int tmpKind = pieces[Piece.pendingPos].kind;
        pieces[Piece.pendingPos].kind = pieces[Piece.lastPos].kind;
        pieces[Piece.lastPos].kind = tmpKind;
        System.out.println("id OK");

    }

    public void swapNames() {
        char tmpSymbol = pieces[Piece.pendingPos].symbol;
        pieces[Piece.pendingPos].symbol = pieces[Piece.lastPos].symbol;
        pieces[Piece.lastPos].symbol = tmpSymbol;
        System.out.println("Name OK");
    }

    public void swapOwners() {
        int tmpOwner = pieces[Piece.pendingPos].owner;
        pieces[Piece.pendingPos].owner = pieces[Piece.lastPos].owner;
        pieces[Piece.lastPos].owner = tmpOwner;
        System.out.println("Flag OK");
    }

    public void swapAlive() {
        // The target takes the mover's state, and the origin becomes empty (0).
        byte tmpCell = pieces[Piece.pendingPos].cellState;
        pieces[Piece.pendingPos].cellState = pieces[Piece.lastPos].cellState;
        pieces[Piece.lastPos].cellState = 0;
        System.out.println("alive OK");
    }

    public void swapHidden() {
        // The target takes the mover's hidden flag, and the origin is left hidden.
        boolean tmpHidden = pieces[Piece.pendingPos].hidden;
        pieces[Piece.pendingPos].hidden = pieces[Piece.lastPos].hidden;
        pieces[Piece.lastPos].hidden = true;
        System.out.println("Hide OK");
    }

    public void swapImages() {
        // Image and sheet are exchanged in full, so the origin keeps the old target's look,
        // hidden.
        Image tmpImage = pieces[Piece.pendingPos].image;
        System.out.println("image ok");
        pieces[Piece.pendingPos].image = pieces[Piece.lastPos].image;
        pieces[Piece.lastPos].image = tmpImage;
    }

    public void swapActs() {
        SpriteSheet tmpSheet = pieces[Piece.pendingPos].frames;
        pieces[Piece.pendingPos].frames = pieces[Piece.lastPos].frames;
        pieces[Piece.lastPos].frames = tmpSheet;
        System.out.println("act ok");
    }

    public void swapActionIds() {
        // Each cell gets the action base of the piece that will stand on it: pendingPos gets the
        // mover's owner * 12 and lastPos the former occupant's. Owners are still untouched here,
        // which is why swapOwners has to follow.
        pieces[Piece.pendingPos].setAnimation(pieces[Piece.lastPos].owner * 12);
        pieces[Piece.lastPos].setAnimation(pieces[Piece.pendingPos].owner * 12);
        System.out.println("actionId OK");
    }

    /**
     * 根据起点与目标位置计算移动方向。
     */
    public void computeDirection() {
        // The ±4 tests come first, so any change of row wins over a sideways step: from 5, a
        // target of 9 gives 0 (down), 1 gives 3 (up), 4 gives 2 (left), 6 gives 1 (right). Equal
        // positions leave moveDir as it was.
        if (Piece.pendingPos >= Piece.lastPos + 4) {
            moveDir = 0;
        } else if (Piece.pendingPos <= Piece.lastPos - 4) {
            moveDir = 3;
        } else if (Piece.pendingPos < Piece.lastPos) {
            moveDir = 2;
        } else if (Piece.pendingPos > Piece.lastPos) {
            moveDir = 1;
        }
        System.out.println("Chess.poiPos " + Piece.pendingPos + " Chess.poiSavePos" + Piece.lastPos);
        System.out.println("dir   " + moveDir);
    }

    /**
     * 炮的走法：隔一子可吃，相邻空位可走。
     */
    public void checkPaoCapture(int lastPos, int pendingPos) {
        // Cannon rule. The four ±1/±4 flags say whether target and cannon are neighbours; sameRow
        // means pos / 4 equal and sameColumn means pos % 4 equal. result counts
        // face-up cells on the line between them.
        int cannonRight = (((pendingPos + 1) == lastPos) ? 1 : 0);
        int cannonLeft = (((pendingPos - 1) == lastPos) ? 1 : 0);
        int cannonBelow = (((pendingPos + 4) == lastPos) ? 1 : 0);
        int cannonAbove = (((pendingPos - 4) == lastPos) ? 1 : 0);
        int sameRow = ((pendingPos / 4) == (lastPos / 4) ? 1 : 0);
        int sameColumn = ((pendingPos % 4) == (lastPos % 4) ? 1 : 0);
        int result = 0;

        // Each loop starts at the lower of the two cells and stops before the higher, so it counts
        // one end plus the occupied cells between. Cannon at 1, target at 3, a piece on 2: cells 1
        // and 2 are occupied, so result is 2. Nothing is counted unless the target is occupied.
        if (sameColumn != 0) {
            if ((pendingPos < lastPos) && (pieces[pendingPos].cellState == 1)) {
                for (int i = pendingPos; i < lastPos; i += 4) {
                    if (pieces[i].cellState == 1) {
                        result += 1;
                    }
                }
            } else if ((pendingPos > lastPos) && (pieces[pendingPos].cellState == 1)) {
                for (int i = lastPos; i < pendingPos; i += 4) {
                    if (pieces[i].cellState == 1) {
                        result += 1;
                    }
                }
            }
        }

        if (sameRow != 0) {
            System.out.println("row");
            if ((pendingPos < lastPos) && (pieces[pendingPos].cellState == 1)) {
                for (int i = pendingPos; i < lastPos; i++) {
                    if (pieces[i].cellState == 1) {
                        result += 1;
                    }
                }
            } else if ((pendingPos > lastPos) && (pieces[pendingPos].cellState == 1)) {
                for (int i = lastPos; i < pendingPos; i++) {
                    if (pieces[i].cellState == 1) {
                        result += 1;
                    }
                }
            }
        }

        // Exactly one occupied cell lies between, and the target belongs to the other side; a
        // cannon may take any kind.
        if ((result == 2) && (!isOwnTurn())) {
            computeDirection();
            if (moveDir == 0) {
                // Each direction launches from its own offset on the cannon with its own angle for
                // AngleTable; sideways shots then follow their own arcs in updatePao.
                firePao(pieces[lastPos].x + 10, pieces[lastPos].y + 10, 261);
            } else if (moveDir == 3) {
                firePao(pieces[lastPos].x + 10, pieces[lastPos].y + 10, 83);
            } else if (moveDir == 2) {
                firePao(pieces[lastPos].x + 10, pieces[lastPos].y + 10, 117);
            } else if (moveDir == 1) {
                firePao(pieces[lastPos].x + 1, pieces[lastPos].y + 10, 45);
            }
            // Only the cannon gets an attack action here; its kind is 1, so the victim is left for
            // updatePao.
            applyMoveAnimation();
            FontConfig.inputEnabled = false;
            Piece.setAction(30);
            System.out.println("pao eat");
        } else if ((cannonRight | cannonLeft | cannonBelow | cannonAbove) != 0 && pieces[pendingPos].cellState == 0) {
            Piece.setAction(20);
            System.out.println("pao go to");
        } else {
            // Neither a capture nor a step: the pick is dropped.
            pickState = 0;
        }
    }


    /**
     * 载入炮弹图片并重置射击状态。
     */
    public void loadPaoAssets() {
        // Loaded again for every board; AngleTable is set up before firePao reads it.
        paoImage = ImageLoader.loadImage("game/pao0.png");
        AngleTable.initTable();
        paoSprite = new Sprite(paoImage);
        paoSprite.setHidden(true);
        shooting = false;
        shootX = 0;
        shootY = 0;
        shootStepY = 0;
        shootStepX = 0;
        shootFrames = 0;
    }

    /**
     * 从指定位置按角度发射炮弹。
     */
    public void firePao(int startX, int startY, int angle) {
        // A shot already in flight ignores new calls.
        if (!shooting) {
            paoSprite.setHidden(false);
            paoSprite.x = startX;
            paoSprite.y = startY;
            shootX = startX;
            shootY = startY;

            shootStepY = AngleTable.sin(angle);
            shootStepX = AngleTable.cos(angle);
            shooting = true;
            shootFrames = 0;
            System.out.println("shoot");
        }
    }

    /**
     * 更新炮弹飞行，命中后播放被吃动作并交换棋子。
     */
    public void updatePao() {
        // Sideways shots (moveDir 1 and 2) move 5 px across and −12 + 2 × frames down each frame,
        // an arc that rises for 5 frames and is back at launch height after 11. By then x has
        // moved 55 px, past a target two cells (48 px) away, and the landing test passes. Vertical
        // shots move by frames × step / 100000 each frame.
        if (shooting) {
            paoSprite.setHidden(false);
            int stepSize = 4;
            shootFrames += 1;
            int gravity = 2;
            int baseY = -12;
            int sideStep = 5;
            if (moveDir == 1) {
                paoSprite.x = paoSprite.x + sideStep;
                paoSprite.y = paoSprite.y + baseY + gravity * shootFrames;
            } else if (moveDir == 2) {
                paoSprite.x = paoSprite.x - 5;
                paoSprite.y = paoSprite.y + baseY + gravity * shootFrames;
            } else {
                paoSprite.x = paoSprite.x + shootFrames * shootStepX / 100000;
                paoSprite.y = paoSprite.y - shootFrames * shootStepY / 100000;
            }
            // Each direction has its own landing test. On impact the victim switches to the
            // face-down sheet (index 7), plays action 3, and the screen starts shaking.
            // Piece.shotPhase then drives the two follow-up phases below.
            switch (moveDir) {
                // Downward shots land once the ball reaches the target's top y.
                case 0:
                    if (paoSprite.y >= pieces[Piece.pendingPos].y) {
                        paoSprite.setHidden(true);
                        shooting = false;
                        shootFrames = 0;
                        pieces[Piece.pendingPos].setSource(chessImages[7], chessSheets[7]);
                        pieces[Piece.pendingPos].setAnimation(3);
                        Piece.shotPhase = 1;
                        pieces[Piece.pendingPos].setFinished(false);
                        shaking = true;
                    }
                    break;
                case 1:
                    // Right: the ball must pass the target's left x and come back down to 10 px
                    // below its top.
                    if ((paoSprite.x >= pieces[Piece.pendingPos].x) && (paoSprite.y >= pieces[Piece.pendingPos].y + 10)) {
                        paoSprite.setHidden(true);
                        shooting = false;
                        shootFrames = 0;
                        pieces[Piece.pendingPos].setSource(chessImages[7], chessSheets[7]);
                        pieces[Piece.pendingPos].setAnimation(3);
                        Piece.shotPhase = 1;
                        pieces[Piece.pendingPos].setFinished(false);
                        shaking = true;
                    }
                    break;
                case 2:
                    // Left: x at most the target's x + 10, and y back down to 10 px below its top.
                    if ((paoSprite.x <= pieces[Piece.pendingPos].x + 10) && (paoSprite.y >= pieces[Piece.pendingPos].y + 10)) {
                        paoSprite.setHidden(true);
                        shooting = false;
                        shootFrames = 0;
                        pieces[Piece.pendingPos].setSource(chessImages[7], chessSheets[7]);
                        pieces[Piece.pendingPos].setAnimation(3);
                        Piece.shotPhase = 1;
                        pieces[Piece.pendingPos].setFinished(false);
                        shaking = true;
                    }
                    break;
                case 3:
                    // Upward: the ball has risen to 10 px below the target's top.
                    if (paoSprite.y <= pieces[Piece.pendingPos].y + 10) {
                        paoSprite.setHidden(true);
                        shooting = false;
                        shootFrames = 0;
                        pieces[Piece.pendingPos].setSource(chessImages[7], chessSheets[7]);
                        pieces[Piece.pendingPos].setAnimation(3);
                        Piece.shotPhase = 1;
                        pieces[Piece.pendingPos].setFinished(false);
                        shaking = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // After landing, phase 1 starts the victim's action 4 and stops the shake; phase 2
            // waits for that action to end, then moves the cannon onto the target cell as in a
            // close capture.
            switch (Piece.shotPhase) {
                case 1:
                    pieces[Piece.pendingPos].setSource(chessImages[7], chessSheets[7]);
                    pieces[Piece.pendingPos].setAnimation(4);
                    // The queued base is the cannon owner's, the side that holds this cell after
                    // the swap.
                    pieces[Piece.pendingPos].setQueued(pieces[Piece.lastPos].owner * 12);
                    Piece.shotPhase = 2;
                    shaking = false;
                    break;
                case 2:
                    System.out.println(" Chess.PAO_2");
                    if (pieces[Piece.pendingPos].isFinished()) {
                        swapKinds();
                        swapNames();
                        swapHidden();
                        swapAlive();
                        swapImages();
                        swapActs();
                        swapActionIds();
                        swapOwners();
                        Piece.setAction(0);
                        // Called before turnCount rises, so the speaker is the side that fired.
                        showWinHint(turnCount % 2);
                        turnCount++;
                        pickState = 0;
                        FontConfig.inputEnabled = true;
                        System.out.println("  count ");
                        Piece.shotPhase = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called each frame by run with the held key and whether the game is paused or the pause menu
     * is open; on the board it checks directionHeld first.
     */
    public void handleHeld(int key, boolean pause) {
        switch (FontConfig.screen) {
            case 6:
                if ((FontConfig.directionHeld) && (!pause)) {
                    switch (key) {
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Executes the keyReleased operation.
     *
     * @param key the key
     */
    public void keyReleased(int key) {
        // heldKey 0 marks that no key is held.
        FontConfig.directionHeld = false;
        FontConfig.heldKey = 0;
    }

    /**
     * 清除软键提示。
     */
    void clearMessage() {
        // messageY = screenHeight puts the labels just below the screen, so they rise again the
        // next time they appear.
        messageLeft = "";
        messageRight = "";
        messageActive = false;
        messageTimer = 0;
        messageY = screenHeight;
    }

    /**
     * 设置左右软键提示文字，显示顺序随屏幕适配模式而定。
     */
    public void setScreenKeys(String str1, String str2) {
        // Mode 0 shows the two labels on opposite sides, modes 1 and 2 keep the given order, other
        // modes keep the previous labels. Screens call this on every paint, which keeps
        // messageActive on; the board calls it only through paintPauseMenu, so its labels show
        // only with that menu open.
        switch (displayMode) {
            case 0:
                messageLeft = str2;
                messageRight = str1;
                break;
            case 1:
                messageLeft = str1;
                messageRight = str2;
                break;
            case 2:
                messageLeft = str1;
                messageRight = str2;
                break;
            default:
                break;
        }
        messageActive = true;
    }

    /**
     * 绘制从屏幕底部滑出的软键提示。
     *
     * @param g the g
     */
    public void paintMessage(Graphics g) {
        if ((FontConfig.heldKey == 0) && (messageActive)) {
            messageTimer += 1;
            // Labels rise 2 px per frame after 16 frames, until they sit fontHeight − 2 px above
            // the bottom. Labels are only drawn while no key is held (heldKey 0); holding a
            // key clears them.
            if ((messageTimer > 16) && (messageY > (screenHeight - FontConfig.fontHeight + 2))) {
                messageY -= 2;
                System.out.println("f");
                if (messageY <= (screenHeight - FontConfig.fontHeight + 2)) {
                    messageTimer = 0;
                }
            }
            Font font = g.getFont();
            g.setFont(FontConfig.createFont(0, 0, 0));
            // One full-width strip when both labels exist; otherwise the box is sized at 16 px per
            // character around the single label.
            if ((messageLeft != "") && (messageRight != "")) {
                Utils.drawHatchedRect(g, 0, messageY, screenWidth - 1, FontConfig.fontHeight, 0x846200, 0xFFFF00);
            } else if (messageLeft != "") {
                Utils.drawHatchedRect(g, 0, messageY, messageLeft.length() * 16 + 4, FontConfig.fontHeight, 0x846200, 0xFFFF00);
            } else if (messageRight != "") {
                Utils.drawHatchedRect(g, screenWidth - messageRight.length() * 16 - 2, messageY, messageRight.length() * 16, FontConfig.fontHeight, 0x846200, 0xFFFF00);
            }
            // Black copy 1 px lower, then white on top, for a shadow.
            g.setColor(0);
            g.drawString("" + messageLeft, 4, messageY + 1 + 1, 0);
            g.drawString("" + messageRight, screenWidth - 16 * messageRight.length(), messageY + 1 + 1, 0);
            g.setColor(0xffffff);
            g.drawString("" + messageLeft, 4, messageY + 1, 0);
            g.drawString("" + messageRight, screenWidth - 16 * messageRight.length(), messageY + 1, 0);
            g.setFont(font);
            return;
        }
        // Reached when a key is held or no labels are set: clearMessage parks the labels below the
        // screen, so after each key press they slide up again.
        clearMessage();
    }

    /**
     * Executes the setScreen operation.
     *
     * @param screen the screen
     */
    public void setScreen(int screen) {
        // Switches at once without a GameLoader, for screens that need no loading.
        FontConfig.screen = screen;
        selectedIndex = 0;
    }

    /**
     * Executes the moveSelection operation.
     *
     * @param direction 0 向上，1 向下
     * @param max the max
     */
    public static void moveSelection(int direction, int max) {
        // Wraps over 0 to max inclusive: with max 5, up from 0 gives 5 and down from 5 gives 0.
        if (direction == 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = max;
            }
        } else if (direction == 1) {
            selectedIndex++;
            if (selectedIndex > max) {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Executes the moveSubSelection operation.
     *
     * @param direction 0 向上，1 向下
     * @param max the max
     */
    public static void moveSubSelection(int direction, int max) {
        // Same wrap as moveSelection, for subIndex.
        if (direction == 0) {
            subIndex--;
            if (subIndex < 0) {
                subIndex = max;
            }
        } else if (direction == 1) {
            subIndex++;
            if (subIndex > max) {
                subIndex = 0;
            }
        }
    }

    /**
     * 启动游戏主线程。
     */
    public void startThread() {
        // Starts a loop thread only while none is recorded; stopThread clears mainThread so a
        // later call can start another.
        if (this.mainThread == null) {
            this.running = true;
            this.mainThread = new Thread(this);
            System.out.println("mainThreadRuning");
            this.mainThread.start();
        }
    }

    /**
     * 停止音乐并结束主线程循环。
     */
    public void stopThread() {
        // The loop in run ends on its next check of running.
        if (sound != null) {
            sound.play(-1, 0);
        }
        this.running = false;
        this.mainThread = null;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        long start, end, interval;
        // Each pass runs one clock tick, held-key handling and frame logic, then repaint and
        // serviceRepaints, which waits until paint has run, so within the loop updating and
        // drawing do not overlap.
        while (running) {
            if (!running) {
                return;
            }
            try {
                start = System.currentTimeMillis();
                ChessGame.updateClock(ChessGame.frameDelay);
                handleHeld(FontConfig.heldKey, (FontConfig.screen == 7 | this.menuOpen));
                this.updateGame();
                this.repaint();
                this.serviceRepaints();
                end = System.currentTimeMillis();
                // Frames are padded to 60 ms. A pass that took 20 ms sleeps 40 ms and reports 1000
                // / 60 = 16 fps; one that took 80 ms reports 1000 / 80 = 12.
                if ((interval = (end - start)) < frameDelay) {
                    Thread.sleep(frameDelay - interval);
                    this.fps = 1000 / frameDelay;
                } else {
                    this.fps = (int) (1000L / interval);
                }
            } catch (Exception ex) {
                // Exceptions are reported and the loop goes on with the next frame.
                ErrorReporter.report(ex, "manRun");
            }
        }
    }

    /**
     * @see javax.microedition.lcdui.Canvas#paint(Graphics)
     */
    public void paint(Graphics g) {
        // bufferGraphics now refers to the canvas's own Graphics for this paint.
        ChessGame.bufferGraphics = g;
        // Mode 2 draws everything 6 px lower under a black strip and undoes it at the end; the
        // lower strip at 214 is 208 + 6, that mode's height plus the shift.
        if (displayMode == 2) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, 6);
            g.translate(0, 6);
        }
        if (!ready) {
            // Slow load: the sprite scrolls and the bar moves one step per paint, wrapping below
            // barMax, until GameLoader sets ready.
            if (!quickLoad) {
                g.setColor(0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                progress++;
                menuCursor.move(2, 0);
                if (menuCursor.x > screenWidth) {
                    menuCursor.x = -32;
                }
                g.setColor(0x360602);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuCursor.nextFrame();
                menuCursor.paint(g);
                if (progress > barMax - 1) {
                    progress = 0;
                }
                Utils.drawProgressBar(g, screenWidth - barWidth >> 1, screenHeight - barHeight, progress, barWidth, barHeight, barMax);
            }
        } else if (((ready) && (progress < barMax))) {
            // Both branches set progress to barMax, so one paint after each load is spent here and
            // paintScene draws from the next one.
            if (quickLoad && splashTicks++ >= 3) {
                progress = barMax;
                splashTicks = 0;
            } else {
                progress = barMax;
            }
            if (!quickLoad) {
                Utils.drawProgressBar(g, screenWidth - barWidth >> 1, screenHeight - barHeight, barMax, barWidth, barHeight, barMax);
            }
        } else {
            // Layers from bottom to top: scene, FontConfig.paintBlank, pause menu, yes/no box,
            // pause notice, soft key labels.
            paintScene(g);
            FontConfig.paintBlank(g);
            paintPauseMenu(g);
            paintConfirm(g);
            paintPaused(g);
            paintMessage(g);
        }
        if (displayMode == 2) {
            g.translate(0, -6);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, 6);
            g.fillRect(0, 214, screenWidth, 6);//On Full Screen
        }
    }

    /**
     * Fills the size the canvas reports, not screenWidth by screenHeight.
     */
    public void fillScreen(Graphics g, int fillColor) {
        g.setColor(fillColor);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * 绘制主菜单画面。
     *
     * @param g 画布控制柄
     */
    public void paintTitle(Graphics g) {
        int w = 80;
        int h = FontConfig.fontHeight * 5;
        g.setColor(0x360602);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Title picture centred at y 10; >> binds after the subtraction.
        g.drawImage(menuImages[1], screenWidth - menuImages[1].getWidth() >> 1, 10, 0);
        menuCursor.paint(g);
        buttonSprite.paint(g);
        int y = 200;
        // Five nested outline colours, outermost first.
        drawFrame(g, 0, 0, screenWidth, screenHeight, new int[]{0xE2BB34, 0xE6DB3D, 0xC2502A, 0x943B23, 0x00});
        // (y − 5) + (selectedIndex × h + 5) is y + selectedIndex × arrow height: the arrow starts
        // at y 200 and moves one arrow height per entry, under titleLogo drawn at y 202.
        g.drawImage(selectArrow, (screenWidth - selectArrow.getWidth()) >> 1, (y - 5) + (selectedIndex * selectArrow.getHeight() + 5), 0);
        g.drawImage(titleLogo, (screenWidth - titleLogo.getWidth()) >> 1, (y + 2) - 0 * selectArrow.getHeight(), 0);
    }

    /**
     * 绘制对局中的暂停菜单。
     *
     * @param g 渲染上下文
     */
    public void paintPauseMenu(Graphics g) {
        if (menuOpen) {
            g.setFont(FontConfig.createFont(0, 0, 0));
            // The pause menu top is a quarter of the height: (320 − 160) >> 1 = 80 on a 320 px
            // screen. The tap rows in pointerPressed (80 plus one font height a row) assume that
            // layout.
            int top = (screenHeight - (screenHeight >> 1)) >> 1;
            g.setColor(0x603811);
            // Highlight behind entry menuIndex, one line height per row; the four text rows below
            // use the same height, so highlight and text line up.
            g.fillRect(0, 0 + top + (menuIndex * FontConfig.getFontLineHeight()) + 1, (screenWidth - 3), FontConfig.getFontLineHeight() + 1);
            Utils.drawButton(g, 1, 0, 0, 0 + top - 2,
                    (screenWidth - 2), FontConfig.getFontLineHeight() * 5 + 2);
            for (int j = 0; j < 2; j++) {
                Utils.drawLines(g, g.getFont(), (j == 1) ? 0xffff00 : 0x0, new String[]{"继续游戏", (soundOn == 1) ? "声音打开" : "声音关闭", "返回主菜单", "退出游戏"}, (screenWidth >> 1) + ((j == 1) ? 0 : 1), top + ((j == 1) ? 0 : 1), 0, FontConfig.getFontLineHeight(), 17);
            }
            // Sets the labels on each frame the menu is open, the only time the board shows them.
            setScreenKeys("确定", "返回");
        }
    }

    /**
     * 绘制声音设置菜单。
     *
     * @param g the g
     */
    public void paintSoundMenu(Graphics g) {
        Font font = g.getFont();
        g.setFont(FontConfig.createFont(0, 0, 0));
        g.setColor(0xff0000);
        // Red highlight behind the selected row from mid-height; the text x below is (screenWidth
        // − 64) / 2 + 2, which is 90 on a 240 px screen.
        g.fillRect(0, 0 + (screenHeight >> 1) + selectedIndex * FontConfig.fontHeight, screenWidth - 1, FontConfig.getFontLineHeight() + 1);
        for (int j = 0; j < 2; j++) {
            Utils.drawLines(g, g.getFont(), (j == 1) ? 0xffff00 : 0x0, new String[]{(soundOn == 1) ? "声音打开" : "声音关闭", "关闭菜单"}, (screenWidth - 64 >> 1) + 64 - 62 + ((j == 1) ? 0 : 1), (screenHeight >> 1) + ((j == 1) ? 0 : 1), 0, FontConfig.getFontLineHeight(), 0);
        }
        g.setFont(font);
    }

    /**
     * 暂停时绘制“暂停中”提示。
     *
     * @param g the g
     */
    public void paintPaused(Graphics g) {
        if (FontConfig.screen == 7) {
            // The box starts at (screenHeight − line height) / 2, since >> binds after the
            // subtraction, and is 40 px tall.
            Utils.drawHatchedRect(g, 0, (screenHeight - FontConfig.getFontLineHeight() >> 1), screenWidth - 1, 40, 0x846200, 0xFFFF00);
            g.setColor(0xffff00);
            g.drawString("暂停中", screenWidth >> 1, screenHeight >> 1, 17);
        }
    }

    /**
     * 教学对话中绘制“是/否”选择框。
     *
     * @param g the g
     */
    public void paintConfirm(Graphics g) {
        if (choiceActive) {
            // Saves and restores the colour, since paint draws more overlays afterwards.
            int oldColor = g.getColor();
            // 6305809 is 0x603811, the pause menu's highlight colour; the highlight moves 20 px
            // per choice.
            g.setColor(6305809);
            g.fillRect(1, ((screenHeight >> 1) - 2) + (choiceIndex * 20) + 1, (screenWidth - 3), FontConfig.getFontLineHeight() + 1);
            Utils.drawHatchedRect(g, 0, (screenHeight >> 1) - 2, screenWidth - 1, 60, 0x846200, 0xFFFF00);
            for (int j = 0; j < 2; j++) {
                Utils.drawLines(g, FontConfig.createFont(0, 0, 0), (j == 1) ? 0xffff00 : 0x0, new String[]{"是", "否"},
                        ((screenWidth - FontConfig.getLineSpacing()) >> 1) + ((j == 1) ? 0 : 1), (screenHeight >> 1) + ((j == 1) ? 0 : 1), 0, FontConfig.getFontLineHeight(), 0);
            }
            g.setColor(oldColor);
        }
    }

    /**
     * 按帧累计游戏时间。
     *
     * @param frameMillis 每帧毫秒数
     * @return 累计秒数
     */
    public static int updateClock(int frameMillis) {
        // Counts frames and adds a second when the next frame would reach 1000 ms: with 60 ms
        // frames, subTick 16 gives 16 × 60 + 60 = 1020, so timeSeconds grows every 16 frames (960
        // ms).
        subTick++;
        if (((subTick * frameMillis) + frameMillis) >= 1000) {
            timeSeconds++;
            subTick = 0;
            System.out.println("time " + timeSeconds);
        }
        return timeSeconds;
    }

    /**
     * Resizes the loading bar and empties it.
     */
    public static void setBar(int width, int height, int max) {
        ChessGame.barWidth = width;
        ChessGame.barHeight = height;
        ChessGame.barMax = max;
        progress = 0;
    }

    /**
     * Executes the switchScreen operation.
     *
     * @param screen the screen
     * @param quick 是否跳过加载进度条
     */
    public void switchScreen(int screen, boolean quick) {
        // Loads and then shows the same screen number; the labels are cleared so the new screen
        // sets its own.
        startLoad(screen, screen, quick);
        clearMessage();
    }

    /**
     * 启动后台加载并在完成后切换画面。
     *
     * @param load 要加载的资源编号
     * @param next 加载完成后的画面
     * @param quick 是否跳过加载进度条
     */
    public void startLoad(int load, int next, boolean quick) {
        // The GameLoader constructor clears ready and starts the loader thread before returning,
        // so frame logic stops right away; the menu indices start at 0 on the new screen.
        new GameLoader(load, next, quick);
        selectedIndex = 0;
        subIndex = 0;
        clearMessage();
    }

    public void onStop() {
    }

    protected void hideNotify() {
        // Hiding the canvas pauses: the screen is remembered, set to 7 and the music stops. Mode 2
        // also closes and drops the player, and showNotify loads the music again.
        if (FontConfig.screen != 7) {
            savedScreen = FontConfig.screen;
            if (ChessGame.sound != null) {
                ChessGame.sound.play(-1, 0);
                if (displayMode == 2) {
                    SoundPlayer.player.close();
                    SoundPlayer.player = null;
                    System.gc();
                }
            }
            FontConfig.screen = 7;
        }
    }

    /**
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
    protected void showNotify() {
        // Showing again keeps the pause screen; a key press in keyPressed returns to savedScreen,
        // and only the music restarts here.
        if (FontConfig.screen == 7) {
            if (sound != null) {
                if (displayMode == 2) {
                    sound.loadMusic("sound0.mid", "audio/midi");
                }
                sound.play(-1, soundOn);
            }
            FontConfig.screen = 7;
        }
    }

    /**
     * 后台加载画面资源的线程。
     */
    class GameLoader implements Runnable {

        /**
         * 启动加载线程，加载期间暂停游戏逻辑。
         */
        public GameLoader(int load, int next, boolean quick) {
            // menuCursor goes back to x 40 for the loading display; the statics are set before the
            // thread starts, so paint and updateGame see ready false at once.
            menuCursor.x = 40;
            ChessGame.ready = false;
            ChessGame.quickLoad = quick;
            ChessGame.progress = 0;
            ChessGame.loadCase = load;
            ChessGame.nextScreen = next;
            loaderThread = new Thread(this);
            ChessGame.loaderThread.start();
            System.out.println("               Start");
        }

        /**
         * 加载资源后切换到目标画面。
         */
        public void run() {
            if (ready) {
                return;
            }
            try {
                Thread.sleep(15L);
                loadStage(loadCase);
            } catch (Exception ex) {
                ErrorReporter.report(ex, "               !!RunIni");
            }
            // ready is set even when loadStage throws, so the game leaves the loading state either
            // way; the new screen is set last.
            ChessGame.ready = true;
            System.out.println("               Ok? =" + ready);
            ChessGame.loaderThread = null;
            FontConfig.screen = ChessGame.nextScreen;
        }
    }
}
