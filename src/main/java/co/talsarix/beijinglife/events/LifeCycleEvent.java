/*
 * Declares a no-argument constructor and two methods for loading and saving game data, all with
 * empty bodies.
 */
package co.talsarix.beijinglife.events;

/**
 * 生命周期过程事件处理类
 * 
 */
public class LifeCycleEvent
{
    /**
     * 构造函数
     */
    public LifeCycleEvent()
    {
        
    }
    
    public void loadGameData()
    {
        
    }
    
    public void saveGameData()
    {
        
    }
}
