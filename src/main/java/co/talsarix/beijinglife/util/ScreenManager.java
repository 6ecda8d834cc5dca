/*
 * Tracks activities on a static stack that callers push and pop, so the app can finish one
 * activity, all of them, all but the top one, or all and then end its process. The stack is
 * static, so every ScreenManager reference shares it.
 */
package co.talsarix.beijinglife.util;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ScreenManager{
    private static Stack<Activity> activityStack=new Stack<Activity>();
    private static ScreenManager instance;
    private ScreenManager(){}
    
    //单一实例
    public static ScreenManager getScreenManager(){
        if(instance==null){
            instance=new ScreenManager();
        }
        return instance;
    }
    
    //退出当前activity
    public void popActivity(Activity activity){
        activity.finish();
        Log.d("debug", "退出"+activity.getClass().getName());
        // remove deletes only the first matching entry, so an activity pushed twice stays once.
        activityStack.remove(activity);
    }
    
    //将栈顶的activity移出栈
    public void popTopActivity(){
        // lastElement throws on an empty stack; unlike popActivity, this removes the entry without
        // calling finish.
        Activity activity = activityStack.lastElement();
        Log.d("debug", "退出"+activity.getClass().getName());
        activityStack.remove(activity);
    }
    
    //获取当前Activity（栈顶Activity）
    public Activity currentActivity(){
        Log.d("debug", "获取当前栈顶的activity");
        return activityStack.lastElement();
    }
    
    //将当前Activity推入栈中
    public void pushActivity(Activity activity){
        Log.d("debug", "将当前Activity推入栈中");
        activityStack.add(activity);
    }
    
    //退出栈中所有Activity
    public void popAllActivity(){
        Log.d("debug", "退出栈中所有Activity"+activityStack.size());
        // Each pass finishes and removes the top, shrinking the stack by one until it is empty.
        while(true){
            if(activityStack.size()>0){
                Activity activity = currentActivity();
                popActivity(activity);
            }else if(activityStack.size()==0){
                break;
            }
        }
    }
    
    //退出栈中所有Activity，然后结束进程
    public void popAllActivityAndExit(){
        Log.d("debug", "退出栈中所有Activity"+activityStack.size());
        while(true){
            if(activityStack.size()>0){
                Activity activity = currentActivity();
                popActivity(activity);
            }else if(activityStack.size()==0){
                //退出应用程序
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;
            }
        }
    }
    
    //退出栈中除了栈顶的所有Activity（栈顶的只移出栈，不结束）
    public void popAllActivityExceptTopOne(){
        Log.d("debug", "退出栈中所有Activity"+activityStack.size());
        int n=1;
        while(true){
            if(activityStack.size()>0){
                Activity activity = currentActivity();
                // Only the first pass leaves its activity running; for a stack of A, B, C, it
                // drops C untracked, then finishes B and A.
                if(n==1){
                    activityStack.remove(activity);
                }else{
                    popActivity(activity);
                }
            }else if(activityStack.size()==0){
                break;
            }
            n++;
        }
    }
    
}
