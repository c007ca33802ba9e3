/*
 * Collects CPU details from a node into a list of Info_CPU. When isHardwareVersion64rev6Capable
 * accepts the version string, it asks for the CPU count and then sends fifteen cpuinfo queries for
 * each index, with paths ending in that index. Otherwise it sends the same fifteen queries without
 * an index and builds a single entry. Every query goes through one shared ProcessString, one round
 * trip per attribute, and both branches fill the setters in the same order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessCPUInfo 
{
	public ArrayList<Info_CPU> doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		// Holds one Info_CPU per index on capable hardware, or exactly one entry otherwise. If any
		// query throws, the exception propagates and the partly built list is never returned.
		ArrayList<Info_CPU> pv = new ArrayList<Info_CPU>();
		String cmd_CPUInfo = "";
		ProcessString ui_String=new ProcessString();
		
		if (new HardwareVersion().isHardwareVersion64rev6Capable(hardwareVersion))
		{			
			String cmd_CPU_Count="get:/lhn/public/system/info/cpuinfo/count/";
			// A count of zero or below skips the loop, so the method returns an empty list instead
			// of falling back to the unindexed queries.
			int cpuCount = new ProcessInt().doProcess(nc, cmd_CPU_Count);
			
			for(int i=0; i < cpuCount; i++)
			{
				Info_CPU cpu = new Info_CPU();
				
				// The index is appended as its own path segment, so CPU 2's stepping is requested
				// as get:/lhn/public/system/info/cpuinfo/stepping/2/.
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/stepping/" + i + "/";
				cpu.setStepping(ui_String.doProcess(nc, cmd_CPUInfo));
					
				// The key contains a space and is sent exactly as written; the same holds for cpu
				// MHz, cache size and cpuid level.
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/model name/" + i + "/";
				cpu.setCpuName(ui_String.doProcess(nc, cmd_CPUInfo));
						
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cpu MHz/" + i + "/";
				cpu.setCpuSpeed(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cache size/" + i + "/";
				cpu.setCacheSize(ui_String.doProcess(nc, cmd_CPUInfo));
	
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fdiv_bug/" + i + "/";
				cpu.setFDivBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/hlt_bug/" + i + "/";
				cpu.setHltBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/sep_bug/" + i + "/";
				cpu.setSepBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/f00f_bug/" + i + "/";
				cpu.setFoofBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/coma_bug/" + i + "/";
				cpu.setComaBug(ui_String.doProcess(nc, cmd_CPUInfo));
				
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fpu/" + i + "/";
				cpu.setFpu(ui_String.doProcess(nc, cmd_CPUInfo));
								
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fpu_exception/" + i + "/";
				cpu.setFpuExcep(ui_String.doProcess(nc, cmd_CPUInfo));
				
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cpuid level/" + i + "/";
				cpu.setCpuId(ui_String.doProcess(nc, cmd_CPUInfo));
				
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/wp/" + i + "/";
				cpu.setWp(ui_String.doProcess(nc, cmd_CPUInfo));
				
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/flags/" + i + "/";
				cpu.setFlags(ui_String.doProcess(nc, cmd_CPUInfo));
					
				cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/bogomips/" + i + "/";
				cpu.SetBogoMips(ui_String.doProcess(nc, cmd_CPUInfo));
				
				// A CPU is added to the list only after all fifteen of its queries have returned.
				pv.add(cpu);
			}
		}
		else
		{
			// This branch always produces exactly one element, built from the same fifteen paths
			// with no index segment.
			Info_CPU cpu = new Info_CPU();
			
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/stepping/";
			cpu.setStepping(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/model name/";
			cpu.setCpuName(ui_String.doProcess(nc, cmd_CPUInfo));
						
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cpu MHz/";
			cpu.setCpuSpeed(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cache size/";
			cpu.setCacheSize(ui_String.doProcess(nc, cmd_CPUInfo));
	
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fdiv_bug/";
			cpu.setFDivBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/hlt_bug/";
			cpu.setHltBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/sep_bug/";
			cpu.setSepBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/f00f_bug/";
			cpu.setFoofBug(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/coma_bug/";
			cpu.setComaBug(ui_String.doProcess(nc, cmd_CPUInfo));
				
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fpu/";
			cpu.setFpu(ui_String.doProcess(nc, cmd_CPUInfo));
								
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/fpu_exception/";
			cpu.setFpuExcep(ui_String.doProcess(nc, cmd_CPUInfo));
				
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/cpuid level/";
			cpu.setCpuId(ui_String.doProcess(nc, cmd_CPUInfo));
				
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/wp/";
			cpu.setWp(ui_String.doProcess(nc, cmd_CPUInfo));
				
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/flags/";
			cpu.setFlags(ui_String.doProcess(nc, cmd_CPUInfo));
					
			cmd_CPUInfo = "get:/lhn/public/system/info/cpuinfo/bogomips/";
			cpu.SetBogoMips(ui_String.doProcess(nc, cmd_CPUInfo));
				
			pv.add(cpu);
		}

		return pv;
	}	
	
}
