/*
 * Contract for a selectable filter button that carries its FilterItemVO.
 */
package de.renvelia.view;

import de.renvelia.model.vo.FilterItemVO;

public interface IFilterButton {
    public void setSelected(boolean flag);
    public boolean isSelected();
    public FilterItemVO getVO();
}
