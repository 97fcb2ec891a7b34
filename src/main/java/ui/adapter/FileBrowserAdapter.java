/*
 * Lists one directory at a time for a ListView, folders first, with each entry held as a FileInfo.
 * loadDirectory replaces fileArr with the non-hidden children of a directory, reusing FileInfo
 * objects cached by absolute path; an empty or unlistable directory becomes a single type-2
 * placeholder carrying that directory's own path, which getCount hides and enterDirectory and
 * getFilePath refuse. enterDirectory and goToParent navigate by loading another directory and
 * redrawing, and goToParent derives its target from the first entry's stored path.
 */
package ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter
{
	public LayoutInflater inflater;
	public Context context;
	public List<FileInfo> fileArr;
	public int selectedPosition = -1;// 选中的位置
	/**
	 * Keyed by absolute path and never cleared here, so an entry seen again keeps the level and
	 * parent name recorded the first time.
	 */
	public HashMap<String, FileInfo> fileCache;

	public String rootPath;

	public FileBrowserAdapter(Context context, String root)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		fileArr = new ArrayList<>();
		fileCache = new HashMap<>();
		rootPath = root;

		try
		{
			// loadDirectory returns false here only for an empty root, and then the fallback is
			// MyApplication.videoPath on Android 10 and later, or the external storage directory
			// before that.
			if (!loadDirectory(new File(rootPath), 1))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					rootPath = "" + MyApplication.videoPath;
				}else{
					rootPath = "" + Environment.getExternalStorageDirectory();
				}

				loadDirectory(new File(rootPath), 1);
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public final boolean loadDirectory(File targetFile, int nLevel) throws FileNotFoundException
	{
		// Returns false only for a null target or an empty path; a directory that cannot be listed
		// still returns true, with the placeholder.
		if (targetFile == null || targetFile.getPath().equals(""))
			return false;

		if (!targetFile.exists())
		{
			// For a missing directory the parent, if it has one other than itself, is loaded first;
			// the code then continues with the missing target, and since listFiles returns null, the
			// list ends up as the type-2 placeholder for the target.
			String parentPath = getParentPath(targetFile.getPath());
			if (parentPath != null && !parentPath.equals(targetFile.getPath()))
			{
				loadDirectory(new File(parentPath), 1);
			}
		}

		// listFiles gives null for a non-directory or on an I/O error, which leads to the
		// placeholder below.
		File[] files = targetFile.listFiles();

		fileArr.clear();
		//整理文件列表
		if (files != null)
		{
			for (File file : files)
			{
				// 隐藏文件不显示
				if (file.getName().startsWith("."))
				{
					continue;
				}
				// 取缓存数据
				if (fileCache.containsKey(file.getAbsolutePath()))
				{
					fileArr.add(fileCache.get(file.getAbsolutePath()));
				} else
				{
					FileInfo fi = new FileInfo();
					if (file.isDirectory())
					{
						fi.setType(0);
					} else
					{
						fi.setType(1);
					}
					fi.setFileName(file.getName());
					fi.setPfileName(targetFile.getName());
					fi.setLevel(nLevel);
					// Every entry stores the listed directory as its path, so the first entry's
					// path names the current directory.
					fi.setPath(file.getParent());
					fileCache.put(file.getAbsolutePath(), fi);
					fileArr.add(fi);
				}
			}
		}
		if(fileArr.isEmpty())
		{
			FileInfo fi = new FileInfo();
			fi.setType(2);
			fi.setPfileName(targetFile.getName());
			fi.setLevel(nLevel);
			fi.setPath(targetFile.getPath());
			fileArr.add(fi);
		}else{
			Collections.sort(fileArr,fileComparator);
		}

		// Selection is cleared because positions now refer to the new listing.
		selectedPosition = -1;
		return true;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

	public String getFilePath(int index)
	{
		String path = null;
		try
		{
			// Joins directory and name, e.g. "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg";
			// the result is null past the end, for a placeholder listing, or when a negative index
			// throws and is caught.
			if (index < fileArr.size())
			{
				if (fileArr.get(0).getType() != 2)
				{
					path = fileArr.get(index).getPath() + File.separator + fileArr.get(index).getFileName();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 获取父级目录
	 */
	public final String getParentPath(String path)
	{
		String parentPath = null;
		if (path == null)
		{
			// A path that StringUtils.contrast matches to the video folder without its last
			// character, or to the external storage root, is returned unchanged, so those folders
			// act as the top level. Otherwise the text before the last slash is returned: "/a/b/c"
			// gives "/a/b", and "/a" gives null because its slash is at index 0.
			return "";
		}else if(MyApplication.videoPath != null && StringUtils.contrast(path, MyApplication.videoPath.substring(0,MyApplication.videoPath.length() - 1))){
			parentPath = path;
		}else if (StringUtils.contrast(path, "" + Environment.getExternalStorageDirectory()))
		{
			parentPath = path;
		} else
		{
			int pos = path.lastIndexOf("/");
			if (pos > 0)
			{
				parentPath = path.substring(0, pos);
			}
		}
		return parentPath;
	}

	/**
	 * 进入该文件夹
	 */
	public String enterDirectory(int index)
	{
		String path = null;
		if (index < fileArr.size())
		{
			// Entering a file rather than a folder makes listFiles return null, so the listing
			// becomes the placeholder for that file's path.
			if (fileArr.get(0).getType() != 2)
			{
				try
				{
					path = fileArr.get(index).getPath() + File.separator + fileArr.get(index).getFileName();
					loadDirectory(new File(path), fileArr.get(index).getLevel() + 1);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				this.notifyDataSetChanged();
			}
		}
		return path;
	}

	/**
	 * 返回上一级目录
	 */
	public String goToParent()
	{
		if (fileArr.size() <= 0)
		{
			return null;
		}

		String path = null;
		try
		{
			// A normal listing yields the parent of the current directory; the placeholder's path
			// is the directory itself, so it also yields that directory's parent.
			path = getParentPath(fileArr.get(0).getPath());
			if (path != null)
			{
				loadDirectory(new File(path), 0);
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
		return path;
	}

	@Override
	public int getCount()
	{
		if (fileArr != null)
		{
			// A placeholder listing shows as empty, so getView never draws a type-2 entry.
			if (fileArr.size() > 0 && fileArr.get(0).getType() == 2)
			{
				return 0;
			} else
			{
				return fileArr.size();
			}
		} else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		// No item objects or ids are exposed; callers reach entries by position through
		// getFilePath or enterDirectory.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FileViewHolder viewHolder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist, null);
			viewHolder = new FileViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(com.beizi.ad.R.id.icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.filename);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (FileViewHolder) convertView.getTag();
		}
		// 重绘之前先还原颜色
		viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(R.color.default_normal_text_color));
		// 是否文件夹
		if (fileArr.get(position).getType() == 0)
		{
			viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
		} else if (fileArr.get(position).getType() == 1)
		{
			viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_file);
			if (selectedPosition == position)
			{
				viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(R.color.invalid_red));
			}
		}
		viewHolder.nameView.setText(fileArr.get(position).getFileName());

		return convertView;
	}

	// 文件排序
	public Comparator<FileInfo> fileComparator = new Comparator<FileInfo>()
	{
		@Override
		public int compare(FileInfo file1, FileInfo file2)
		{
			// Folder status is read from disk on each comparison, not from the FileInfo type.
			// Names compare with String.compareTo, which is case-sensitive, so "B" sorts before
			// "a".
			String path1 = file1.getPath() + File.separator + file1.getFileName();
			String path2 = file2.getPath() + File.separator + file2.getFileName();
			File file3 = new File(path1);
			File file4 = new File(path2);

			// 两个都是文件夹的情况
			if (file3.isDirectory() && file4.isDirectory())
			{
				return file3.getName().compareTo(file4.getName());
			}
			// 第一个是文件夹，第二个不是文件夹
			else if (file3.isDirectory() && !file4.isDirectory())
			{
				return -1;
			}
			// 第二个是文件夹，第一个不是文件夹
			else if (file4.isDirectory() && !file3.isDirectory())
			{
				return 1;
			}
			// 两个都不是文件夹的情况
			else
			{
				return file3.getName().compareTo(file4.getName());
			}
		}
	};

	public class FileViewHolder
	{
		public ImageView icon;
		public TextView nameView;
	}

}
