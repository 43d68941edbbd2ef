package clusterlist.data;

import clusterlist.gui.util.IPTextFormat;

import java.net.UnknownHostException;

/**
 * クラスター検索条件.
 * <p>
 * 1. 手動登録の場合は開始IPアドレスとportのみ. <br>
 * 2. IP範囲検索の場合は開始/終了IPとport範囲. <br>
 * 3. Segment検索の場合はIPとマスクとport範囲.
 */
public class SearchCondition {
	/** 開始IP */
    private String _beginIP = null;
    
	/** 終了IP */
    private String _endIP = null;
    
	/** 開始ポート */
    private int _beginPort;
    
	/** 終了ポート */
    private int _endPort;
    
	/** Segment検索の場合のIP */
    private String _ip = null;
    
    /** Segment検索の場合は、IPが属してるネットワークのマスクのサイズ(prefix) */
    private int _mask;
    
	/** 手動登録の場合=true */
	private boolean _isManualRegister;
    
	/** Segment検索の場合=true */
    private boolean _isSegmentRegister;
	
    
	/**
	 * IP範囲で検索するコンストラクタ。
     * @param beginIP 開始IP
     * @param endIP 終了IP
     * @param beginPort 開始ポート
     * @param endPort 終了ポート
	 */
    public SearchCondition(String beginIP, String endIP, int beginPort, int endPort) {
        // Range search: _ip stays null and _mask stays 0.
        _beginIP = beginIP;
        _endIP = endIP;
        _beginPort = beginPort;
        _endPort = endPort;
        _isManualRegister = false;
        _isSegmentRegister = false;
    }
    
    /**
     * Segment検索のコンストラクタ。maskはCIDR方式
     */
    public SearchCondition(String IP, int mask, int beginPort, int endPort) {
        // Segment search keeps the IP and prefix and also derives the begin and end addresses, so
        // range-based callers can handle it too.
        _ip = IP;
        _mask = mask;
        _beginPort = beginPort;
        _endPort = endPort;
        _isManualRegister = false;
        _isSegmentRegister = true;
        
        try {
            // IPTextFormat computes the first and last address of the segment from the IP and the
            // CIDR prefix. Element 0 is the begin and element 1 the end.
            String[] ipRange = IPTextFormat.getIPRange(IP, mask);
            _beginIP = ipRange[0];
            _endIP = ipRange[1];
        }
        catch (UnknownHostException e) {
            // 範囲を求められない場合、開始/終了IPはnullのまま
        }
    }

    
	/**
	 * 手動で登録するためのコンストラクタ。
     * @param beginIP 登録IP
     * @param beginPort 登録ポート
	 */
    public SearchCondition(String beginIP, int beginPort) {
        // Manual registration: the end IP stays null and the end port stays 0. Only the begin
        // values are meaningful.
        _beginIP = beginIP;
        _beginPort = beginPort;
        _isManualRegister = true;
        _isSegmentRegister = false;
    }
    
    
    /**
     * 開始IPを返す 
     * @return 開始IP
     */
    public String getBeginIP() {
        return _beginIP;
    }
    
    
    /**
     * 終了IPを返します。
     * @return 終了IP
     */
    public String getEndIP() {
        return _endIP;
    }
    
    
    /**
     * 開始ポートを返します。
     * @return 開始ポート
     */
    public int getBeginPort() {
        return _beginPort;
    }
    
        
    /**
     * End Portを返します。
     * @return End Port
     */
     public int getEndPort() {
         return _endPort;
     }
     
     
     /**
	  * @return 手動登録の場合=true
      */
    public boolean isManualSearch() {
        return _isManualRegister;
    }
    
    
    /** 
     * @return Segment検索の場合=true
     */
    public boolean isSegmentSearch() {
        return _isSegmentRegister;
    }
    
    /**
     * IP(Segment検索の場合のみ)
     */
    public String getIP() {
        // Null unless this is a segment search, or when the range IP constructor was used.
        return _ip;
    }
    
    /**
     * Mask size(Segment検索の場合のみ)
     */
    public int getMask() {
        return _mask;
    }
}
