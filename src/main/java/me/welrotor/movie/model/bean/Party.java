/*
 * Wraps the server's party record with helpers that turn its encoded fields into view data: the
 * comma-separated member ids into PartyMember holders, the comma-separated picture keys into
 * ImageData lists, the location string into LocationInfo, and the status code plus server time
 * into a view state. Data moves both ways through copyTo, from a PartyInfo in the constructor and
 * back to a new PartyInfo in getPartyInfo. Its only state of its own is tempImageData, which
 * getTempImageData fills on first use and setTempImageData can replace.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.http.constant.EPartyStatus;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.view.util.SysDataUtil;

/*************************************
 挚友聚会信息
 *************************************/
public class Party extends PartyInfo
{
    /**
     * Cached image list; null or empty means getTempImageData rebuilds it from the cover and pic
     * fields.
     */
    private List<ImageData> tempImageData;

    public Party()
    {
    }

    /**
     * Fills this object from info through info's copyTo; tempImageData stays null.
     */
    public Party(PartyInfo info)
    {
        info.copyTo(this);
    }

    /**
     * Copies back into a new plain PartyInfo; tempImageData has no place there and is left behind.
     */
    public PartyInfo getPartyInfo()
    {
        PartyInfo partyInfo = new PartyInfo();
        this.copyTo(partyInfo);
        return partyInfo;
    }


    /**
     * True when the sender id equals the logged-in user's id, taken as a Long from PartyService.
     */
    public boolean isSelfSender()
    {
        Long currentId = PartyService.getInstance().getCurrentLongUserId();
        return getSender().equals(currentId);
    }

    public EPartyMemStatus getMyStatus()
    {
        return EPartyMemStatus.valueOfByCode(getSelfStatus());
    }

    /**
     * 获取该活动当前的状态，需要服务器的时间来判定
     */
    public EPartyViewState getPartyStatus()
    {
        // The review and cancel codes decide the state first; only other codes fall through to the
        // time comparison.
        EPartyStatus ep = EPartyStatus.valueOfByCode(getStatus());
        if (ep == EPartyStatus.WAIT_AUDIT)
        {
            return EPartyViewState.AUDIT;
        } else if (ep == EPartyStatus.NOT_AUDIT)
        {
            return EPartyViewState.REFUSE;
        } else if (ep == EPartyStatus.ABORT || ep == EPartyStatus.OFF_LINE)
        {
            return EPartyViewState.CANCEL;
        } else
        {
            // Server time before the start date means enrolment is open, before the end date means
            // under way, otherwise over; because before is strict, a party whose end date equals
            // server time counts as over.
            if (SysDataUtil.getServerTime().before(getStartDate()))
                return EPartyViewState.ENROLL;
            else if (SysDataUtil.getServerTime().before(getEndDate()))
                return EPartyViewState.ING;
            else
                return EPartyViewState.OVER;
        }
    }

    /**
     * Splits topMemIdList on commas into PartyMember holders that carry only a member id; "12,34"
     * gives two holders with ids 12 and 34, and an empty string gives an empty list.
     */
    public List<IFriendHolder> getPartyUserIdList()
    {
        List<IFriendHolder> list = new ArrayList<>();

        if (!L.isEmpty(getTopMemIdList()))
        {
            String[] ary = getTopMemIdList().split(",");
            for (String id : ary)
            {
                PartyMember friend = new PartyMember();
                friend.setMemberId(StringUtil.getLong(id));
                list.add(friend);
            }
        }
        return list;
    }

    public String getLocationStr()
    {
        LocationInfo locInfo = getLocationInfo();
        // Falls back to the raw location string only when the parsed info is null; an empty
        // location yields a blank LocationInfo, whose name is returned.
        return locInfo == null ? getLocation() : locInfo.getName();
    }

    public LocationInfo getLocationInfo()
    {
        if (StringUtil.isEmpty(getLocation()))
        {
            return new LocationInfo();
        } else
        {
            return LocationInfo.formatLocationInfo(getLocation());
        }
    }

    public String[] getPicAry()
    {
        return StringUtil.isEmpty(getPic()) ? new String[0] : getPic().split(",");
    }


    /**
     * Both dates use minute precision and are joined by a full-width dash.
     */
    public String getPartyTime()
    {
        String startStr = this.getStartDate().format("yyyy-MM-dd HH:mm");
        String endStr = this.getEndDate().format("yyyy-MM-dd HH:mm");
        return startStr + "－" + endStr;
    }

    public static int colorOf(EPartyStatus status)
    {
        return 0;
    }

    /**
     * 把活动的图片数据转换为图片列表
     *
     * @return 封面+内容的图片数据
     */
    public List<ImageData> getImageData()
    {
        String[] _imgurl = getPicAry();
        // Stays null, not an empty list, when there are no pictures.
        List<ImageData> imageDatas = null;
        if (!L.isEmpty(_imgurl))
        {
            // The cover id goes first, then each pic key in order; cover 7 with pic "a,b" yields
            // keys "7", "a", "b".
            Long cover = getCover();
            ImageData headData = new ImageData();
            headData.setImageKey(String.valueOf(cover));
            imageDatas = new ArrayList<>();
            imageDatas.add(headData);
            for (String _url : _imgurl)
            {
                ImageData imgdata = new ImageData();
                imgdata.setImageKey(_url);
                imageDatas.add(imgdata);
            }
        }
        return imageDatas;
    }

    public List<ImageData> getTempImageData()
    {
        // An empty cached list counts as missing and is rebuilt.
        if (!L.isEmpty(tempImageData))
        {
            return tempImageData;
        }
        String[] _imgurl = getPicAry();
        List<ImageData> imageDatas = null;
        if (!L.isEmpty(_imgurl))
        {
            Long cover = getCover();
            ImageData headData = new ImageData();
            headData.setImageKey(String.valueOf(cover));
            imageDatas = new ArrayList<>();
            imageDatas.add(headData);
            for (String _url : _imgurl)
            {
                ImageData imgdata = new ImageData();
                imgdata.setImageKey(_url);
                imageDatas.add(imgdata);
            }
            // Cached only when pictures exist, so a party without pictures keeps returning null.
            tempImageData = imageDatas;
        }
        return imageDatas;
    }

    /**
     * Setting null or an empty list makes the next getTempImageData rebuild from the pic field.
     */
    public void setTempImageData(List<ImageData> tempImageData)
    {
        this.tempImageData = tempImageData;
    }
}
