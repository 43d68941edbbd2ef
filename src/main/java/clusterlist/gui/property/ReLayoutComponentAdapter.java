package clusterlist.gui.property;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Adapter for property panel.
 * 
 */
public class ReLayoutComponentAdapter extends ComponentAdapter
{
    /**
     * Space for button.
     */
    public static final int BUTTON_SPACE = 20;

    /**
     * Button count.
     */
    private int _btnCount = 0;

    /**
     * Object.
     */
    private Object _obj = null;

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public void componentResized(ComponentEvent e)
    {
        // Each resize recomputes the panel's preferred size, so the button grid reflows to the new
        // width.
        componentActionPerformed(e);
    }

    /**
     * Resize the view component to fit the buttons.
     * 
     * @param e
     *            The component event.
     */
    private void componentActionPerformed(ComponentEvent e)
    {
        // Get the button count.
        _btnCount = getBtnCount(_obj);

        Dimension btnSize = null;

        // This adapter must be registered on a JScrollPane; any other source fails this cast.
        JScrollPane scroll = (JScrollPane) e.getSource();
        JViewport viewport = scroll.getViewport();
        // be sure to have the only one component
        // on JScrollpane's JViewport
        Component com = viewport.getComponent(0);
        // Sizing runs only when the viewport holds a PropertyPanel.
        if (com != null && com instanceof PropertyPanel)
        {
            PropertyPanel proPanel = (PropertyPanel) com;
            Component[] comArr = proPanel.getComponents();
            for (int i = 0; i < comArr.length; i++)
            {
                Component childCom = comArr[i];
                if (childCom == null
                        || !(childCom instanceof ObjectButton))
                {
                    continue;
                }
                ObjectButton btn = (ObjectButton) childCom;
                // Only the first ObjectButton's size is used as the cell size for every button.
                btnSize = btn.getSize();
                scroll.setMinimumSize(btnSize);
                break;
            }
        }
        if (btnSize != null)
        {
            Dimension scrollSize = viewport.getSize();
            // The width stays the viewport width, so only the height can grow past the view and
            // scroll vertically.
            Dimension curBrnSize = getAreaSum(scrollSize.width, btnSize,
                    _btnCount);
            com.setPreferredSize(curBrnSize);
        }
        else
        {
            // With no button found, the panel just fills the viewport.
            com.setPreferredSize(viewport.getSize());
        }
    }

    /**
     * Set the object.
     * 
     * @param obj
     *            ClusterList or ClusterObject.
     */
    public void setObject(Object obj)
    {
        // Only ClusterList or ClusterObject is accepted, so getBtnCount always has a known type
        // once this is set.
        if (obj == null || !(obj instanceof ClusterList || (obj instanceof ClusterObject)))
        {
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        _obj = obj;
    }

    /**
     * Get the sum area size.
     * 
     * @param areaWidth
     *            The width of area.
     * @param btnSize
     *            The button size.
     * @param countNum
     *            The data count.
     * @return Dimension The sum area size.
     */
    private Dimension getAreaSum(int areaWidth, Dimension btnSize, int countNum)
    {
        Dimension size = new Dimension();
        // Example: width 500 and buttons 100x30 give cells 120x50 and (500-20)/120 = 4 per row.
        // Ten buttons need 3 rows, so the height is 3*50+20 = 170.
        int btnWidth = btnSize.width + BUTTON_SPACE;
        int btnHeight = btnSize.height + BUTTON_SPACE;

        size.width = areaWidth;

        // Buttons per row, at least one.
        int tmpRowCount = (areaWidth - BUTTON_SPACE) / btnWidth;
        // A viewport narrower than one cell still gets one button per row, which also avoids a
        // division by zero below.
        if (tmpRowCount == 0)
        {
            tmpRowCount = 1;
        }

        int tmpRowNum = countNum / tmpRowCount;
        int tmp = countNum % tmpRowCount;
        // A partial last row counts as a full row. A count of zero still reserves one row of
        // height.
        if (tmp > 0 || tmpRowNum == 0)
        {
            size.height = (tmpRowNum + 1) * btnHeight + BUTTON_SPACE;
        }
        else
        {
            size.height = tmpRowNum * btnHeight + BUTTON_SPACE;
        }

        return size;
    }

    /**
     * Get the button's count.
     * 
     * @param obj
     *            The object: ClusterList or ClusterObject.
     * @return int The button count.
     */
    private int getBtnCount(Object obj)
    {
        if (obj instanceof ClusterList)
        {
            return ((ClusterList) obj).getClusterCount();
        }
        else if (obj instanceof ClusterObject)
        {
            return ((ClusterObject)obj).getServerCount();
        }
        else
        {
            // This is reached while no object has been set, giving zero buttons.
            return 0;
        }
    }
}
