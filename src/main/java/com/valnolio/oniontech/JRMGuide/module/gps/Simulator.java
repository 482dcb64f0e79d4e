/*
 * Replays coordinates from the asset file testcoordi.txt as if they were live positions. The
 * constructor loads every line into a list. start() then runs a thread that hands the next point
 * to the registered listener every 8 seconds. Register the listener before start(), because the
 * run loop calls it without a null check.
 */
package com.valnolio.oniontech.JRMGuide.module.gps;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Simulator implements Runnable {
	
	private boolean		m_bRun;
	
	private ActionListener m_ActionListener;
	/**
	 * Points in file order. m_nCount indexes the next one, and start() resets it to zero, so each
	 * run replays from the beginning.
	 */
	private ArrayList<PointD> m_ListPoints;
	private int m_nCount;
	private Thread 		m_Thread;
	
	private Context 	m_Context;

	public interface ActionListener { 
		public void actionPerformed(PointD pt);
	}
	
	public Simulator (Context context) {
		
		m_Context = context;
		setResource();
	}
	
	public void addSimulListener(ActionListener l) { 
		this.m_ActionListener = l; 
	} 

	/**
	 * Drops the thread reference and asks the JVM for garbage collection. It does not stop a
	 * running thread.
	 */
	public void init() { 
		m_Thread = null; 
		System.gc ();
		
	}
	
	public void start() { 
		m_bRun = true;
		m_nCount = 0;
		m_Thread = new Thread(this);
		m_Thread.start();
	}
	
	/**
	 * Clearing m_bRun ends the loop. The interrupt wakes a pending sleep, and the run loop catches
	 * that and exits.
	 */
	public void stop() {
		m_bRun = false;
		m_Thread.interrupt();
	}
	
	
	@Override
	public void run() {
		
		
		// Each pass waits 8 seconds before sending a point. After the last point, stop() is called
		// from inside the loop, so the loop ends.
		while(m_bRun) {
			try {
				Thread.sleep(8000);
				m_ActionListener.actionPerformed(m_ListPoints.get(m_nCount));
				++ m_nCount;
				if (m_nCount == m_ListPoints.size())
					stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		
		
	}
	
	private void setResource () {
		
		try {
			m_ListPoints = new ArrayList<PointD>();
			
		    InputStream input = m_Context.getAssets ().open ("testcoordi.txt");
		    
		    BufferedReader br = new BufferedReader (new InputStreamReader (input));
		    try {
		    
		    String txt;
		    
		    while ((txt = br.readLine ()) != null) {
		    	// Each line must be "x,y". Only the first two fields are parsed, and a bad number
		    	// throws NumberFormatException out of the constructor.
		    	String [] coordination = txt.split ("\\,");
		    	
		    	m_ListPoints.add(new PointD (Double.parseDouble(coordination[0]), Double.parseDouble(coordination[1])));
		    }
		    } finally {
		    	br.close ();
		    }
		    
		} catch (IOException e) {
				e.printStackTrace();
		}
	    
		
	}
}
