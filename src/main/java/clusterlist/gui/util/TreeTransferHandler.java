package clusterlist.gui.util;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.PropertyMainPanel;
import clusterlist.gui.tree.ClusterTree;
import clusterlist.gui.tree.ClusterTreeModel;
import clusterlist.gui.tree.ClusterTreeNode;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Drag-and-drop handler for a ClusterTree. Data is always exported as one string: "FromTree:"
 * followed by an index path, or "FromFindResult:" followed by cluster names separated by ";".
 */
public class TreeTransferHandler extends TransferHandler
{
	//data center
	private DataCenter data;
	private ClsWebmanagerLog log;
	private String fromFindResult;
	private String fromTree;
	private String splitstr;
	private ResourceManager resMgr;
	private CLMMain mainFrame;
	
	public TreeTransferHandler(CLMMain main)
	{
		data = null;
		log = null;
		fromFindResult = "FromFindResult:";
		fromTree = "FromTree:";
		splitstr = ";";
		resMgr = null;
		mainFrame = null;
		
		mainFrame = main;
		log = ClsWebmanagerLog.getInstance();
		data = DataCenter.getInstance();
		resMgr = new ResourceManager(this);
		
		
	}
	
	//Tree DnD event handler
	@Override
	protected Transferable createTransferable(JComponent c)
	{
	    return new StringSelection(exportString(c));
	}
	
	@Override
	public boolean importData(JComponent c, Transferable t)
	{
		String str = "";
		
		//Support String
		if(canImport(c,t.getTransferDataFlavors()))
		{
			
			try
			{
				str = (String) t.getTransferData(DataFlavor.stringFlavor);
				
			}
			catch(UnsupportedFlavorException e)
			{
				log.writeLog(Level.SEVERE,"add treeNode failed to target: " + ((ClusterTree)c).getSelectNode().getUserObject().toString());
				return false;
			}
			catch(IOException e)
			{
				log.writeLog(Level.SEVERE,"add treeNode failed to target: " + ((ClusterTree)c).getSelectNode().getUserObject().toString());
				return false;
			}
			
			importString(c,str);
			
			log.writeLog(Level.FINEST, "add cluster success: " + str);
			
			return true;
			
		}
		
		
		return false;
		
	}
	
	protected void importString(JComponent c, String str)
    {
		PropertyMainPanel propertyMainPanel = mainFrame.getPropertyMainPanel();
		
		//drag from the find result
        if(str.startsWith(fromFindResult))
        {
        	ClusterList list = new ClusterList();
        	
        	//get the cluster name of the drag
        	str = str.substring(fromFindResult.length());
        	
        	//cluster is empty, the drag is invalid
        	if(str.equals(""))
        	{
        		log.writeLog(Level.WARNING,  fromFindResult + " no cluster is added to favorite tree!");
        		return;
        		
        	}
        	
        	// Every name is looked up in the data center, and the list keeps one entry per name
        	// given.
        	String[] allName = str.split(splitstr);
        	
        	//change the name to cluster itself and create the list
        	for(int i = 0; i < allName.length; i++)
			{
				ClusterObject clsObj = data.getCluster(allName[i]);
				list.addCluster(clsObj);		
			}
        	
        	//add the clusterlist
        	ClusterTree tree = (ClusterTree) c;
        	// The target is the tree's current selection, not a drop location, and it must be a
        	// folder.
        	TreePath parentPath = tree.getSelectionPath();
			//dropped where no node is selected
			if(parentPath == null)
			{
				log.writeLog(Level.WARNING,  "no target is selected! Drag source:" + str);
				return;
			}
			ClusterTreeNode parentNode = (ClusterTreeNode) parentPath.getLastPathComponent();
			if(parentNode.getType() != ClusterTreeNode.FOLDER)
			{
				log.writeLog(Level.WARNING,  "the selected target is not a folder! Drag source:" + str + " Drag target: " + parentPath.toString());
				return;
				
			}
			
			propertyMainPanel.setdataUpdateFlag(true);
			tree.addClusterListToSelectFolder(list);
			
        }
        else if(str.startsWith(fromTree))
        {
        	str = str.substring(fromTree.length());
        	
        	//drag is empty
        	if(str.equals(""))
        	{
        		log.writeLog(Level.WARNING, fromTree + " no cluster is added to favorite tree!");
        		return;
        		
        	}
        	
        	ClusterTree dropTree = (ClusterTree) c;
        	ClusterTreeModel parent = (ClusterTreeModel) dropTree.getModel();
        	TreePath parentPath = dropTree.getSelectionPath();
			//dropped where no node is selected
			if(parentPath == null)
			{
				log.writeLog(Level.WARNING,  "no target is selected! Drag source:" + str);
				return;
			}
			ClusterTreeNode parentNode = (ClusterTreeNode) parentPath.getLastPathComponent();
			ClusterTreeNode rootNode = (ClusterTreeNode) parentNode.getRoot();
			
			//target is not a folder!
			if(parentNode.getType() != ClusterTreeNode.FOLDER)
			{
				log.writeLog(Level.WARNING,  "the selected target is not a folder! Drag source:" + str + " Drag target: " + parentPath.toString());
				return;
				
			}
			
			//get the src treenode from drag string
			ClusterTreeNode dragNode = getDragSrcClusterTreeNode(str,rootNode);
			FavouriteObject objSrcParent = (FavouriteObject) ((ClusterTreeNode)dragNode.getParent()).getUserObject();
			
			TreePath dragSrcPath = new TreePath(dragNode.getPath());
			
			//the drop target is the child of the drag
			if(dragSrcPath.isDescendant(parentPath))
			{
				log.writeLog(Level.WARNING,  "the selected target is the drag src's child! Drag source:" + dragSrcPath.toString() + " Drag target: " + parentPath.toString());
				return;
				
			}
			
			FavouriteObject objTargetParent = (FavouriteObject) parentNode.getUserObject();
			Object objChild = dragNode.getUserObject();
        	
        	if(dragNode.getType() == ClusterTreeNode.CLUSTER)
        	{
        		//drop is dirty(the target already contains the same cluster)
        		if(dropTree.isClusterExisted(parentNode,(ClusterObject)objChild))
			    {
        			log.writeLog(Level.WARNING,  "the node is in the target folder! Drag source:" + dragSrcPath.toString() + " Drag target: " + parentPath.toString());
			    	
			    	// Already present in the target: a drag from another folder still removes the
			    	// source copy, so the move still takes effect. A drop on its own folder
			    	// changes nothing.
			    	if((ClusterTreeNode)dragNode.getParent() != parentNode)
					{
			    		//remove the src node
			    		objSrcParent.removeCluster((ClusterObject) objChild);
        				parent.removeNodeFromParent(dragNode);
        				dropTree.updateUI();
        				dropTree.expandPath(parentPath);
					}
        			
        			return;
			    }
        		
        		//add the src node to target
        		parent.insertNodeInto(dragNode, parentNode,parentNode.getChildCount());   		
        		
        		//add the child node to target parent node,and remove the child from src parent node
        		objTargetParent.addCluster((ClusterObject)objChild);
        		objSrcParent.removeCluster((ClusterObject)objChild);
    			List<ClusterObject> list = objTargetParent.getClusterList();
    			ClusterList clslist = new ClusterList();
    			clslist.addCluster(list);
    			
    			propertyMainPanel.setdataUpdateFlag(true);
    			propertyMainPanel.showProperty(clslist, parentNode);
        		
        	}
        	else if(dragNode.getType() == ClusterTreeNode.FOLDER)
        	{
        		//is the drop target is dirty, has the same name folder
        		if(dropTree.isFavouriteFolderExisted(parentNode,(FavouriteObject)objChild))
			    {
			    	CLMOptionPane.showErrorDialog(mainFrame.getTopFrame(), resMgr.getString("ErrMessage.folderExist"));
			    	return;    	
			    }
        		
        		//add the src node to target
        		parent.insertNodeInto(dragNode, parentNode,objTargetParent.getChildFavourite().size());       		
        		
        		//add the child node to target parent node,and remove the child from src parent node
        		objTargetParent.addChildFavourite((FavouriteObject)objChild);
        		objSrcParent.removeChildFavourite((FavouriteObject)objChild);
        		
        	}
        	
			dropTree.updateUI();
			dropTree.expandPath(parentPath);
			
        }
        
    }
	
	//create the target string for drag
	private String exportString(JComponent c)
	{
		String indexPath = fromTree;
		
		ClusterTree dragSrcTree = (ClusterTree) c;
		
		TreePath dragSrcPath = dragSrcTree.getSelectionPath();
		ClusterTreeNode dragSrcNode = (ClusterTreeNode) dragSrcPath.getLastPathComponent();
		
		//when the drag src is not cluster or folder, no index path is appended
		if(dragSrcNode.getType() != ClusterTreeNode.CLUSTER && dragSrcNode.getType() != ClusterTreeNode.FOLDER)
		{
			return indexPath;
			
		}
		
		ClusterTreeNode rootNode = (ClusterTreeNode) dragSrcNode.getRoot();
		
		ClusterTreeNode parentNode = null;
		// Walks from the dragged node up to the root, adding each node's child index. The path is
		// therefore leaf first: a node reached from the root by child 1, then 0, then 2 exports as
		// "FromTree:2;0;1;".
		ClusterTreeNode childNode = dragSrcNode;
		int index = -1;
		
		//change the path to ";" split index string
		while(childNode != rootNode)
		{
			parentNode = (ClusterTreeNode) childNode.getParent();
			index = parentNode.getIndex(childNode);
			indexPath=  indexPath.concat(index + splitstr);
			childNode = parentNode;
			
		}
		
	    return  indexPath;
	    
	}

	
	@Override
	public int getSourceActions(JComponent c)
	{
		// Only moves are offered, so a drop always takes the node out of its source folder.
		return MOVE;
		
	}
	
	@Override
	public boolean canImport(JComponent c,DataFlavor[] flavors)
	{
		
		// Accepts any flavors. A transfer without string data fails in getTransferData and is
		// logged.
		return true;
		
	}
	
	private ClusterTreeNode getDragSrcClusterTreeNode(String str,ClusterTreeNode rootNode)
	{
		String[] indexstr = str.split(splitstr);
		int index;
		// Indexes are leaf first, so reading from the last one descends from the root.
		// String.split drops the trailing empty piece left by the final ";".
		int tmp = indexstr.length-1;
		ClusterTreeNode tmpParentNode = rootNode; 
		ClusterTreeNode tmpChildNode = null;
		
		
		//indexes are stored from leaf to root, walk them from the end
		for(; tmp>=0 ;tmp--)
		{
			index = Integer.valueOf(indexstr[tmp]);
			tmpChildNode = (ClusterTreeNode) tmpParentNode.getChildAt(index);
			tmpParentNode = tmpChildNode;
			
		}
		
		return tmpChildNode;
		
		
	}
	
}
